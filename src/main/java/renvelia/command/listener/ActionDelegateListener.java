package renvelia.command.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dispatch menu or button clicks to parent action
 */
class ActionDelegateListener implements ActionListener {

	ActionDelegateListener(ChoiceCommand command) {
		this.target = command;
	}
	private final ChoiceCommand target;

	public void actionPerformed(ActionEvent event) {
		target.actionPerformed(event);
	}
}
