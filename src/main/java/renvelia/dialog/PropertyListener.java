/*
 * Relays one named property change to CaptureWindow.handleAction with a fixed command string and
 * ignores every other property name. unscramble rebuilds both strings on each event, using the
 * same index-modulo-5 XOR scheme as the other listeners.
 */
package renvelia.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyListener implements PropertyChangeListener {

	private final CaptureWindow target;

	PropertyListener(final CaptureWindow target) {
		this.target = target;
	}

	public void propertyChange(final PropertyChangeEvent event) {
		if (event.getPropertyName().equals(unscramble(""))) {
			target.handleAction(unscramble(""));//$NON-NLS-1$
		}
	}

	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		final int size = chars.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			chars[index] = (char) (chars[index] ^ (i % 5 == 0 ? 0x6 : (i % 5 == 1 ? 0x70 : (i % 5 == 2 ? 0x62
					: (i % 5 == 3 ? 0xb : 0xa)))));
		}
		return new String(chars);
	}
}
