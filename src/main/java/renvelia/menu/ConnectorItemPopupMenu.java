/*
 * getInstance creates one shared menu on the first call, without synchronization, and returns the
 * same one afterwards.
 */
package renvelia.menu;

/**
 * Context menu of connector figures.
 */
public class ConnectorItemPopupMenu extends ToolsPopupMenu {

	private static ConnectorItemPopupMenu stateMenu = null;

	public static ConnectorItemPopupMenu getInstance() {
		if (stateMenu == null) {
			stateMenu = new ConnectorItemPopupMenu();
		}
		return stateMenu;
	}

	protected ConnectorItemPopupMenu() {
	}
}
