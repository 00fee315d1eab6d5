/*
 * One shared image box context menu, built lazily by the first getInstance call and returned by
 * every later one.
 */
package renvelia.menu;

/**
 * Context menu of image box figures.
 */
public class ImageBoxPopupMenu extends ToolsPopupMenu {

	private static ImageBoxPopupMenu imageBoxMenu = null;

	public static ImageBoxPopupMenu getInstance() {
		if (imageBoxMenu == null) {
			imageBoxMenu = new ImageBoxPopupMenu();
		}
		return imageBoxMenu;
	}

	protected ImageBoxPopupMenu() {
	}
}
