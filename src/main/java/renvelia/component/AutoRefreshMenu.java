package renvelia.component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

/**
 * A sub-class of javax.swing.JMenu. Control event of menu will refresh all submenu recursively.
 */
public class AutoRefreshMenu extends JMenu {

	/**
	 * Creates a new JMenu.
	 */
	public AutoRefreshMenu() {
		super();
	}

	/**
	 * Creates a new JMenu with the action action.
	 */
	public AutoRefreshMenu(Action action) {
		super(action);
	}

	/**
	 * Creates a new JMenu with string string.
	 */
	public AutoRefreshMenu(String label) {
		super(label);
	}

	/**
	 * Creates a new JMenu with label label. If tearOff is true creates a tearoff JMenu.
	 */
	public AutoRefreshMenu(String label, boolean b) {
		super(label, b);
	}

	/**
	 * When open the menu, all submenus refreshed.
	 */
	protected void fireMenuSelected() {
		refreshAll();
		super.fireMenuSelected();
	}

	/**
	 * Refresh all AbstractButtons in this menu whose action is a renvelia.command.BaseCommand.
	 */
	public void refreshAll() {

		refreshItems(this);
	}

	/**
	 * Icons are ignored.
	 */
	public void setIcon(Icon defaultIcon) {
	}

	/**
	 * Won't show tooltips
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}

	/**
	 * Refresh content items recursively
	 */
	protected void refreshItems(MenuElement comp) {
		for (MenuElement child : comp.getSubElements()) {
			// Refresh the state of each button's command.
			if (child instanceof AbstractButton) {
				Action action = ((AbstractButton) child).getAction();
				if (action instanceof renvelia.command.BaseCommand)
					((renvelia.command.BaseCommand) action).refreshState();
			}

			refreshItems(child);

			if (BaseDialog.dismissCode != 0)
				break;
		}
	}
}
