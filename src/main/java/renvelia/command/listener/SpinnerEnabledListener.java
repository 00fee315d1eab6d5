/*
 * Keeps a JSpinner that shows a fraction as a percent in step with the model: the enabled flag,
 * the tooltip (set recursively) and the value. It uses the same name tests and suppressEvents
 * handling as ComboBoxListener.
 */
package renvelia.command.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;

import renvelia.util.AppUtils;

/**
 * Keeps a percent JSpinner's enabled state, tooltip and value in sync with the model
 */
class SpinnerEnabledListener implements PropertyChangeListener {

	public SpinnerEnabledListener(JSpinner spinner) {
		this.spinner = spinner;
	}
	private JSpinner spinner;

	public void propertyChange(PropertyChangeEvent e) {
		boolean enabled = SingleSelectionCommand.suppressEvents;
		String name = e.getPropertyName();
		if (name.equals(decodeString(""))) {
			boolean newValue = ((Boolean) e.getNewValue()).booleanValue();
			spinner.setEnabled(newValue);
			if (!enabled) return;
		}
		if (name.equals(decodeString(""))) {
			String newValue = (String) e.getNewValue();
			AppUtils.setTooltipRecursive(spinner, newValue);
			if (!enabled) return;
		}
		// Events from this spinner itself are skipped so its own edits do not loop back into it.
		if (name.equals(decodeString("")) && e.getSource() != spinner) {
			Number newValue = (Number) e.getNewValue();
			// The fraction is scaled to a whole percent: 0.75 gives 75, and 0.125 gives 12.5,
			// which Math.round makes 13. A null value throws on floatValue.
			int percentValue = Math.round(newValue.floatValue() * 100.0f);
			spinner.setValue(new Integer(percentValue));
		}
	}

    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("\nC1#\26".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
