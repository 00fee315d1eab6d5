package renvelia.menu;

/**
 * Context menu of resizable image figures.
 */
public class ImageFactory extends ToolsPopupMenu {

	private static ImageFactory imageMenu = null;

	public static ImageFactory getInstance() {
		if (imageMenu == null) {
			imageMenu = new ImageFactory();
		}
		return imageMenu;
	}

	protected ImageFactory() {
	}
}
