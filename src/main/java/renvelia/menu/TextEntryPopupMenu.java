/*
 * One shared text entry context menu, built by the first getInstance call and returned by every
 * later one.
 */
package renvelia.menu;

/**
 * Context menu of text entry figures.
 */
public class TextEntryPopupMenu extends ToolsPopupMenu {

	private static TextEntryPopupMenu textEntryMenu = null;

	public static TextEntryPopupMenu getInstance() {
		if (textEntryMenu == null) {
			textEntryMenu = new TextEntryPopupMenu();
		}
		return textEntryMenu;
	}

	protected TextEntryPopupMenu() {
	}
}
