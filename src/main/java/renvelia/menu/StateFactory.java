package renvelia.menu;

/**
 * Context menu of connector figures.
 */
public class StateFactory extends ToolsPopupMenu {

	private static StateFactory stateMenu = null;

	public static StateFactory getInstance() {
		if (stateMenu == null) {
			stateMenu = new StateFactory();
		}
		return stateMenu;
	}

	protected StateFactory() {
	}
}
