/*
 * Turns a percent spinner value back into a fraction and hands it to OpacityCommand.applyValue
 * together with the spinner, the reverse of SpinnerEnabledListener.
 */
package renvelia.command.listener;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates float value from a JSpinner in percent
 */
class SpinnerPercentListener implements ChangeListener {

	SpinnerPercentListener(OpacityCommand command) {
		super();
		this.owner = command;
	}

	private final OpacityCommand owner;

	public void stateChanged(ChangeEvent event) {
		JSpinner source = (JSpinner) event.getSource();
		Number value = (Number) source.getValue();
		// Dividing by 100 gives 75 to 0.75. A model value of 0.125 shows as 13 and comes back as
		// 0.13, so detail finer than one percent is lost.
		Float fraction = new Float(value.floatValue() / 100.0f);
		owner.applyValue(source, fraction);
	}
}
