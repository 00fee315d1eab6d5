/*
 * One shared resizable image context menu, created on the first getInstance call and handed back
 * by every later call.
 */
package renvelia.menu;

/**
 * Context menu of resizable image figures.
 */
public class ResizableItemPopupMenu extends ToolsPopupMenu {

	private static ResizableItemPopupMenu imageMenu = null;

	public static ResizableItemPopupMenu getInstance() {
		if (imageMenu == null) {
			imageMenu = new ResizableItemPopupMenu();
		}
		return imageMenu;
	}

	protected ResizableItemPopupMenu() {
	}
}
