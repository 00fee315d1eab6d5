/*
 * Writes the check box state to the panel's settings as enabled or not, then refreshes the panel
 * and repaints the main panel; clicks are ignored while the panel is updating itself.
 */
package renvelia.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import renvelia.QMainApp;

/**
 * Applies the check box of the text entry tool bar to the text entry being edited.
 */
class SettingsActionListener implements ActionListener {
	private final SettingsPanel panel;

	SettingsActionListener(SettingsPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (SettingsPanel.isUpdating(this.panel)) {
			return;
		}
		this.panel.getSettings().setEnabled(((AbstractButton) e.getSource()).isSelected());
		this.panel.refresh();
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
