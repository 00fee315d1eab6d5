/*
 * Mirrors model property changes onto one JComboBox: the enabled flag, the tooltip (set
 * recursively through AppUtils on the box and its children) and the selected item. Each event's
 * property name is compared with decoded constants to pick the update.
 * SingleSelectionCommand.suppressEvents controls whether an enabled or tooltip match ends
 * processing.
 */
package renvelia.command.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import renvelia.util.AppUtils;

/**
 * Keeps a JComboBox's enabled state, tooltip and selection in sync with the model.
 */
class ComboBoxListener implements PropertyChangeListener {

    public ComboBoxListener(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    private JComboBox comboBox;

    /**
     * When suppressEvents is false, the first matching enabled or tooltip branch returns and later
     * names are not tested; when it is true, testing continues.
     */
    public void propertyChange(PropertyChangeEvent event) {
        boolean enabled = SingleSelectionCommand.suppressEvents;
        String name = event.getPropertyName();
        if (name.equals(decodeString(""))) {
            // The new value must be a Boolean; null or another type throws here.
            boolean newValue =
                ((Boolean) event.getNewValue()).booleanValue();
            comboBox.setEnabled(newValue);
            if (!enabled) return;
        }
        if (name.equals(decodeString(""))) {
            String newValue = (String) event.getNewValue();
            AppUtils.setTooltipRecursive(
                comboBox, newValue);
            if (!enabled) return;
        }
        // Events raised by this combo box itself are skipped, so its own selection is not written
        // back into it.
        if (name.equals(decodeString("")) && event.getSource() != comboBox) {
            Object newValue = event.getNewValue();
            comboBox.setSelectedItem(newValue);
        }
    }

	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("+`\u0012?j".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
