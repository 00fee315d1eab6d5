/*
 * Lazily builds a single key context menu on the first getMenu call and returns it thereafter.
 */
package renvelia.menu;

/**
 * Context menu of key figures.
 */
public class KeyItemPopupMenu extends ToolsPopupMenu {

	private static KeyItemPopupMenu keyMenu = null;

	public static KeyItemPopupMenu getMenu() {
		if (keyMenu == null) {
			keyMenu = new KeyItemPopupMenu();
		}
		return keyMenu;
	}

	protected KeyItemPopupMenu() {
	}
}
