/*
 * Applies a selection in the settings toolbar's second combo box to the toolbar data's second
 * mode, then refreshes the toolbar and repaints the main panel. It ignores deselections, events
 * that arrive while the toolbar is updating, and picks of the index that is already current.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.QMainApp;

class AltModeSelectListener implements ItemListener {
	private final SettingsToolbar menu;

	AltModeSelectListener(SettingsToolbar menu) {
		this.menu = menu;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// State change 1 is ItemEvent.SELECTED, so the DESELECTED event fired for the previously
		// chosen item is skipped.
		if ((e.getStateChange() != 1) || SettingsToolbar.isUpdating(this.menu)) {
			return;
		}
		int index = this.menu.secondCombo.getSelectedIndex();
		if (index == this.menu.secondIndex) {
			return;
		}
		// each case falls through to the next one while the toggle flag is set
		switch (index) {
		case 0:
			this.menu.getData().setSecondMode(null, 0, true, true);
			if (ToolbarPanel.toggle == 0) {
				break;
			}
		case 1:
			this.menu.getData().setSecondMode(null, 1, true, true);
			if (ToolbarPanel.toggle == 0) {
				break;
			}
		case 2:
			// Index 2 is the only case that passes false as the third argument to setSecondMode.
			this.menu.getData().setSecondMode(null, 2, false, true);
		}

		this.menu.refresh();

		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
