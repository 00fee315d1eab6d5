/*
 * A lazily created ToolsPopupMenu subclass that adds no entries of its own, so it shows exactly
 * the inherited tools items.
 */
package renvelia.menu;

public class FormatPopupMenu extends ToolsPopupMenu {

	private static FormatPopupMenu instance11 = null;

	public static FormatPopupMenu getInstance3() {
		if (instance11 == null) {
			instance11 = new FormatPopupMenu();
		}
		return instance11;
	}

	protected FormatPopupMenu() {
	}
}
