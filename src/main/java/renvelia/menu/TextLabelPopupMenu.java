/*
 * One shared text label context menu, built by the first getPopupMenu call and returned by every
 * later one.
 */
package renvelia.menu;

/**
 * Context menu of text label figures.
 */
public class TextLabelPopupMenu extends ToolsPopupMenu {

	private static TextLabelPopupMenu labelMenu = null;

	public static TextLabelPopupMenu getPopupMenu() {
		if (labelMenu == null) {
			labelMenu = new TextLabelPopupMenu();
		}
		return labelMenu;
	}

	protected TextLabelPopupMenu() {
	}
}
