/*
 * Flips the password-mode flag of the TextEntry that the SelectedItemCommand base reports as
 * selected, and shows that flag as a check mark on a selectable button and a check-box menu item.
 * isAvailable and isCheckable both rely on getSelectedGroup, so with nothing selected the command
 * is unavailable and unchecked.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.diagram.node.TextEntry;
import renvelia.ui.PaintButton;

public class TogglePasswordModeAction extends SelectedItemCommand {

	public static TogglePasswordModeAction instance = new TogglePasswordModeAction(
			decodeString(""));

	private TogglePasswordModeAction(String menuName) {
		super(menuName, null);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}

		TextEntry tg = getSelectedGroup();
		if (tg == null)
			return;

		// The current mode is read and its inverse written, so each call alternates it.
		// setSelected keeps the attached components' check state equal to the stored mode.
		boolean newsw = !tg.getPasswordMode();
		tg.setPasswordMode(newsw);
		setSelected(newsw);
		// The refresh and page selection happen only when a view is active; without one, the mode
		// is changed silently.
		if (QMainApp.getInstance().getActiveView() != null) {
			QMainApp.getInstance().getActiveView().refresh();
			QMainApp.getInstance().getWorkspace().getActivePage().setSelected(true);
		}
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
				p = 55;
				break;
			case 1:
				p = 55;
				break;
			case 2:
				p = 99;
				break;
			case 3:
				p = 91;
				break;
			default:
				p = 13;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}

	@Override
	public boolean isCheckable() {
		TextEntry tg = getSelectedGroup();
		if (tg != null)
			return tg.getPasswordMode();

		return false;
	}

	public PaintButton createComponent() {
		return createSelectableMenuItem();
	}

	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public boolean isAvailable() {
		return getSelectedGroup() != null;
	}

}
