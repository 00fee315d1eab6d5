/*
 * Turns popup shown and hidden events into new events whose source is the button, with ids 102
 * (COMPONENT_SHOWN) and 103 (COMPONENT_HIDDEN), and passes them to the button's popup listeners.
 */
package renvelia.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownHiddenListener extends ComponentAdapter {
	
	private final DropdownButton owner;
	
	ShownHiddenListener(DropdownButton owner) {
		super();
		this.owner = owner;
	}
	
	public void componentShown(final ComponentEvent evt) {
		owner.firePopupShown(new ComponentEvent(owner, 102));
	}
	
	public void componentHidden(final ComponentEvent evt) {
		owner.firePopupHidden(new ComponentEvent(owner, 103));
	}

}
