package renvelia.menu;

/**
 * Context menu of group figures.
 */
public class ShapeFactory extends ToolsPopupMenu {

	private static ShapeFactory shapeMenu = null;

	public static ShapeFactory getInstance() {
		if (shapeMenu == null) {
			shapeMenu = new ShapeFactory();
		}
		return shapeMenu;
	}

	protected ShapeFactory() {
	}
}
