/*
 * Keeps one shared group context menu, built on the first getInstance call and reused by every
 * later call.
 */
package renvelia.menu;

/**
 * Context menu of group figures.
 */
public class GroupItemPopupMenu extends ToolsPopupMenu {

	private static GroupItemPopupMenu shapeMenu = null;

	public static GroupItemPopupMenu getInstance() {
		if (shapeMenu == null) {
			shapeMenu = new GroupItemPopupMenu();
		}
		return shapeMenu;
	}

	protected GroupItemPopupMenu() {
	}
}
