package renvelia.menu;

/**
 * Context menu of choice block figures.
 */
public class MenuFactory extends ToolsPopupMenu {

	private static MenuFactory choiceMenu = null;

	public static MenuFactory getDefaultMenu() {
		if (choiceMenu == null) {
			choiceMenu = new MenuFactory();
		}
		return choiceMenu;
	}

	protected MenuFactory() {
	}
}
