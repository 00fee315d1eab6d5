package renvelia.menu;

/**
 * Context menu of key figures.
 */
public class TypeFactory extends ToolsPopupMenu {

	private static TypeFactory keyMenu = null;

	public static TypeFactory getMenu() {
		if (keyMenu == null) {
			keyMenu = new TypeFactory();
		}
		return keyMenu;
	}

	protected TypeFactory() {
	}
}
