/*
 * Handles two named property changes from the CaptureWindow. The first carries a Rectangle that
 * becomes the controller's bounds, and then a capture runs. The second shows and repaints the main
 * frame, stops the controller and fires a command to its listeners. With exitFlag zero, handling
 * the first name returns before the second is checked.
 */
package renvelia.dialog;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import renvelia.QMainApp;

class ScreenshotListener implements PropertyChangeListener {

	private final ScreenshotController owner;

	ScreenshotListener(final ScreenshotController owner) {
		this.owner = owner;
	}

	public void propertyChange(final PropertyChangeEvent event) {
		if (event.getPropertyName().equals(unscramble(""))) { //$NON-NLS-1$
			// The new value must be a Rectangle, or the cast throws ClassCastException.
			ScreenshotController.setBounds(owner, (Rectangle) event.getNewValue());
			ScreenshotController.runCapture(owner);
			if(CaptureDialog.exitFlag == 0){
				return;
			}
		}

		if (event.getPropertyName().equals(unscramble(""))) { //$NON-NLS-1$
			QMainApp.getMainFrame().setVisible(true);
			QMainApp.getMainFrame().getMainPanel()
					.repaint();
			owner.stop();
			owner.fireAction(unscramble("")); //$NON-NLS-1$
		}
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		final int size = chars.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			chars[index] = (char) (chars[index] ^ (i % 5 == 0 ? 0x7f : (i % 5 == 1 ? 0xf : (i % 5 == 2 ? 0x5a
					: (i % 5 == 3 ? 0x40 : 0x77)))));
		}
		return new String(chars);
	}
}
