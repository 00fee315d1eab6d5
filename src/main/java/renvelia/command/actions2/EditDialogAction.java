/*
 * Opens a modal KeyComboDialog so the user can edit the key binding of the KeyItem that
 * FormatToolbar holds as current. The dialog is built on first use and reused after that, and each
 * call loads the current item into it before showing it.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.KeyComboDialog;
import renvelia.diagram.node.KeyItem;
import renvelia.menu.FormatToolbar;

public class EditDialogAction extends BaseCommand {

	public static EditDialogAction instance = new EditDialogAction(
			decodeString(""), null);

	private KeyComboDialog dialog;

	private EditDialogAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	protected KeyItem getTarget() {
		return FormatToolbar.getInstance().getCurrentItem();
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled())
			return;

		KeyItem ko = getTarget();
		if (ko == null)
			return;

		// Lazy creation keeps one dialog for this action. setKeyBinding has to run before
		// setVisible, because the modal dialog blocks once it is shown.
		if (dialog == null)
			dialog = new KeyComboDialog(QMainApp.getMainFrame(), true);
		dialog.setKeyBinding(ko);
		dialog.setVisible(true);
	}

	public void refreshState() {
		super.refreshState();

		// With no target the action is disabled. When mode is nonzero, control falls through and
		// the action is enabled anyway.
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
				p = 82;
				break;
			case 1:
				p = 3;
				break;
			case 2:
				p = 5;
				break;
			case 3:
				p = 56;
				break;
			default:
				p = 127;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}
}
