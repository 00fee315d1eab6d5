/*
 * Listens to an action's property changes and, when the property name equals the decoded key,
 * passes the new value as a Color to the owning DropdownButton, which then repaints.
 */
package renvelia.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener implements PropertyChangeListener {
	
	private final DropdownButton owner;
	
	ColorChangeListener(DropdownButton owner) {
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals(decrypt(""))) {
			owner.setColor((Color)evt.getNewValue());
		}

	}

	private static String decrypt(String str) {
		char[] cardinal = str.toCharArray();
		for (int i = 0; i < cardinal.length; i++) {
			// Each character is XORed with one of five key values picked by its index modulo 5, so
			// the pattern repeats every five characters.
			cardinal[i] ^= (char)(i % 5 == 3 ? 76 : i % 5 == 2 ? 8 : i % 5 == 1 ? 16 : i % 5 == 4 ? 113 : 110);
		}
		return new String(cardinal);
	}

}
