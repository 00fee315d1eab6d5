/*
 * Forwards every action event from the profile combo box to its ProfileSelector unchanged.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the choices of the profile combo box to its {@link ProfileSelector}.
 */
class ProfileComboListener implements ActionListener {

	private final ProfileSelector owner;

	ProfileComboListener(ProfileSelector owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// The event, including its source, reaches the selector as received.
		owner.actionPerformed(e);
	}
}
