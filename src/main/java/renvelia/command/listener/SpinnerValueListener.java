/*
 * On each spinner change, passes the spinner's current value unconverted, with the spinner itself
 * as source, to LineWidthCommand.applyValue.
 */
package renvelia.command.listener;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates object value from a JSpinner
 */
class SpinnerValueListener implements ChangeListener {

	SpinnerValueListener(LineWidthCommand command) {
		this.owner = command;
	}
	private final LineWidthCommand owner;

	public void stateChanged(ChangeEvent event) {
		JSpinner source = (JSpinner) event.getSource();
		Object value = source.getValue();
		owner.applyValue(source, value);
	}

}
