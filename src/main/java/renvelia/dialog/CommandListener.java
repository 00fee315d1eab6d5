/*
 * Turns the controller's action commands into dialog steps: one command marks a pending save and
 * shows the dialog again, another confirms the dialog. The commands are compared in order, and
 * with exitFlag zero the first match ends the handling. Command names come from the same
 * index-modulo-5 XOR helper as the other classes, with their own keys.
 */
package renvelia.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {

	private final CaptureDialog owner;

	CommandListener(final CaptureDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent event) {
		if (event.getActionCommand().equals(unscramble(""))) { //$NON-NLS-1$
			CaptureDialog.setPendingSave(owner, true);
			owner.setVisible(true);
			if(CaptureDialog.exitFlag == 0){
				return;
			}
		}
		if (event.getActionCommand().equals(unscramble(""))) { //$NON-NLS-1$
			owner.confirm();
		}
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		final int size = chars.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			chars[index] = (char) (chars[index] ^ (i % 5 == 0 ? 0x5e : (i % 5 == 1 ? 0x70 : (i % 5 == 2 ? 0x4d
					: (i % 5 == 3 ? 0x5a : 0x35)))));
		}
		return new String(chars);
	}
}
