/*
 * Copies the spinner value into the toolbar's data, refreshes the toolbar and repaints the main
 * panel.
 */
package renvelia.menu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renvelia.QMainApp;

/**
 * Applies the second spinner of the settings tool bar (the anchor index) to the node
 * being edited.
 */
class AnchorSpinnerListener implements ChangeListener {
	private final SettingsToolbar menu;

	AnchorSpinnerListener(SettingsToolbar menu) {
		this.menu = menu;
	}

	public void stateChanged(ChangeEvent e) {
		// Skipped while the toolbar fills in its own controls, so that refresh does not write the
		// value back.
		if (SettingsToolbar.isUpdating(this.menu)) {
			return;
		}
		int value = ((Number) this.menu.secondSpinner.getValue()).intValue();
		this.menu.getData().setAnchorIndex(value);
		this.menu.refresh();
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
