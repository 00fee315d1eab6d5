/*
 * Keeps an integer JSpinner's enabled flag, tooltip (set recursively) and value in step with model
 * property changes. It follows the same name tests, suppressEvents handling and self-source skip
 * as the other listeners here.
 */
package renvelia.command.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;

import renvelia.util.AppUtils;

/**
 * Keeps an integer JSpinner's enabled state, tooltip and value in sync with the model
 */
class SpinnerIntListener implements PropertyChangeListener {

	public SpinnerIntListener(JSpinner spinner) {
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
		if (name.equals(decodeString("")) && e.getSource() != spinner) {
			// The new value must be an Integer; any other Number type throws a ClassCastException
			// at this cast.
			Integer newValue = (Integer) e.getNewValue();
			spinner.setValue(newValue);
		}
	}

    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("*\u007f-\26\32".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
