/*
 * Hands out one shared menu, created on the first getMenu call and returned unchanged by every
 * later call.
 */
package renvelia.menu;

/**
 * Context menu of entity node figures.
 */
public class EntityNodePopupMenu extends ToolsPopupMenu {

	private static EntityNodePopupMenu nodeMenu = null;

	public static EntityNodePopupMenu getMenu() {
		if (nodeMenu == null) {
			nodeMenu = new EntityNodePopupMenu();
		}
		return nodeMenu;
	}

	protected EntityNodePopupMenu() {
	}
}
