/*
 * On a newly selected combo box item, stores its index as the settings state, refreshes the panel
 * and repaints the main panel; ignores deselections and changes made while the panel updates.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.QMainApp;

/**
 * Applies the key chosen in the text entry tool bar to the text entry being edited.
 */
class SettingsItemListener implements ItemListener {
	private final SettingsPanel panel;

	SettingsItemListener(SettingsPanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getStateChange() != ItemEvent.SELECTED) || SettingsPanel.isUpdating(this.panel)) {
			return;
		}
		this.panel.getSettings().setState(SettingsPanel.getComboBox(this.panel).getSelectedIndex());
		this.panel.refresh();
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
