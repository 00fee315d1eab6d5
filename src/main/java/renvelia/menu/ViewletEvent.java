package renvelia.menu;

/**
 * Context menu of text label figures.
 */
public class ViewletEvent extends ToolsPopupMenu {

	private static ViewletEvent labelMenu = null;

	public static ViewletEvent getPopupMenu() {
		if (labelMenu == null) {
			labelMenu = new ViewletEvent();
		}
		return labelMenu;
	}

	protected ViewletEvent() {
	}
}
