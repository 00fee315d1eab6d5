/*
 * Toggles the isToggled flag on the component that the SelectedItemCommand base reports as
 * selected, and shows that flag as the check state of a selectable button. Unlike the sibling
 * toggles, it changes only the flag and does not refresh any view afterwards.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.ui.PaintButton;

public class ToggleStateAction extends SelectedItemCommand {

	public static ToggleStateAction instance = new ToggleStateAction(
			decodeString(""), null);

	private ToggleStateAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The current value is read and its inverse written, so each call alternates the flag.
		// isCheckable then reports the new value.
		boolean newsw = !getSelectedComponent().isToggled();
		getSelectedComponent().setToggled(newsw);
	}

	@Override
	public boolean isCheckable() {
		return getSelectedComponent().isToggled();
	}

	public PaintButton createComponent() {
		return createSelectableMenuItem();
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
				p = 58;
				break;
			case 1:
				p = 115;
				break;
			case 2:
				p = 3;
				break;
			case 3:
				p = 119;
				break;
			default:
				p = 102;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}
}
