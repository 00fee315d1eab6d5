/*
 * Maps the ColorPopup's property changes onto the owning DropdownButton. A colour change updates
 * the swatch and is re-fired on the button, a text change is re-fired, and a third property hides
 * the popup. Names are checked against decoded keys in that order.
 */
package renvelia.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyRelay implements PropertyChangeListener {
	
	private final DropdownButton owner;
	
	PropertyRelay(DropdownButton owner) {
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals(decrypt(""))) {
			owner.setColor((Color)evt.getNewValue());
			DropdownButton.relayStateChange(owner, decrypt(""), evt.getOldValue(), evt.getNewValue());
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				return;
			}
		}
		
		if(evt.getPropertyName().equals(decrypt(""))) {
			DropdownButton.relayTextChange(owner, decrypt(""), evt.getOldValue(), evt.getNewValue());
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				return;
			}
		}
		
		if(evt.getPropertyName().equals(decrypt(""))) {
			DropdownButton.getPopup(owner).hide();
		}

	}

	private static String decrypt(String str) {
		char[] cardinal = str.toCharArray();
		for (int i = 0; i < cardinal.length; i++) {
			cardinal[i] ^= (char)(i % 5 == 3 ? 26 : i % 5 == 2 ? 92 : i % 5 == 1 ? 87 : i % 5 == 4 ? 126 : 35);
		}
		return new String(cardinal);
	}

}
