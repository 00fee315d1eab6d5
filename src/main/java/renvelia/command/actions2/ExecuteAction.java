/*
 * Adds a new item row to the ChoiceBlock that ViewToolbar holds as current, then refreshes the
 * active view and marks the active workspace page selected. refreshState enables the command
 * whenever a target exists, and also without one when SelectedItemCommand.mode is nonzero.
 * actionPerformed still returns quietly when the target is null.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.menu.ViewToolbar;

public class ExecuteAction extends BaseCommand {

	public static ExecuteAction instance = new ExecuteAction(
			decodeString(""),
			null);

	private ExecuteAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	protected ChoiceBlock getTarget() {
		return ViewToolbar.getInstance().getCurrentItem();
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled())
			return;

		ChoiceBlock k = getTarget();
		if (k == null)
			return;

		k.addItemRow();

		// The view refresh and page selection run only when an active view exists, but the row is
		// added either way.
		if (QMainApp.getInstance().getActiveView() != null) {
			QMainApp.getInstance().getActiveView().refresh();
			QMainApp.getInstance().getWorkspace().getActivePage().setSelected(true);
		}
	}

	public void refreshState() {
		super.refreshState();

		if (getTarget() == null) {
			setEnabled(false);
			if (SelectedItemCommand.mode == 0)
				return;
		}

		setEnabled(true);

	}

	// Reverses the per-position XOR applied to string literals
	private static String decodeString(String str) {
		char[] c = str.toCharArray();
		int length = c.length;
		int i = 0;
		while (i < length) {
			char p;
			switch (i % 5) {
			case 0:
				p = 72;
				break;
			case 1:
				p = 22;
				break;
			case 2:
				p = 65;
				break;
			case 3:
				p = 110;
				break;
			default:
				p = 121;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}
}
