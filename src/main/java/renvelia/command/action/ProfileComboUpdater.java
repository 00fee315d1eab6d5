/*
 * Keeps the profile combo box in step with property changes from elsewhere by selecting the new
 * value.
 */
package renvelia.command.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import renvelia.edit.ZoomOption;

/**
 * Shows in the profile combo box the profile that its {@link ProfileSelector} applied elsewhere.
 */
class ProfileComboUpdater implements PropertyChangeListener {

	private final JComboBox comboBox;

	ProfileComboUpdater(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	public void propertyChange(PropertyChangeEvent e) {
		Object profile = e.getNewValue();
		// Skips changes the combo raised itself, values already selected, and values that are
		// neither null nor ZoomOption; null clears the selection.
		if (e.getSource() != comboBox && comboBox.getSelectedItem() != profile
				&& (profile == null || profile instanceof ZoomOption)) {
			comboBox.setSelectedItem(profile);
		}
	}
}
