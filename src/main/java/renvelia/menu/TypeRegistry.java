package renvelia.menu;

/**
 * Context menu of entity node figures.
 */
public class TypeRegistry extends ToolsPopupMenu {

	private static TypeRegistry nodeMenu = null;

	public static TypeRegistry getMenu() {
		if (nodeMenu == null) {
			nodeMenu = new TypeRegistry();
		}
		return nodeMenu;
	}

	protected TypeRegistry() {
	}
}
