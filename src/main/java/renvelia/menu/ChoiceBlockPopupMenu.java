/*
 * getDefaultMenu creates one shared menu on the first call, without synchronization, and returns
 * the same one afterwards.
 */
package renvelia.menu;

/**
 * Context menu of choice block figures.
 */
public class ChoiceBlockPopupMenu extends ToolsPopupMenu {

	private static ChoiceBlockPopupMenu choiceMenu = null;

	public static ChoiceBlockPopupMenu getDefaultMenu() {
		if (choiceMenu == null) {
			choiceMenu = new ChoiceBlockPopupMenu();
		}
		return choiceMenu;
	}

	protected ChoiceBlockPopupMenu() {
	}
}
