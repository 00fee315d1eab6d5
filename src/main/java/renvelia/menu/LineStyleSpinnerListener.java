/*
 * Copies the first spinner's value into the edited data's line style, then refreshes the toolbar
 * and repaints the main panel so the change shows at once.
 */
package renvelia.menu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renvelia.QMainApp;

/**
 * Applies the first spinner of the settings tool bar (how often the node is shown)
 * to the node being edited.
 */
class LineStyleSpinnerListener implements ChangeListener {
	private final SettingsToolbar menu;

	LineStyleSpinnerListener(SettingsToolbar menu) {
		this.menu = menu;
	}

	public void stateChanged(ChangeEvent e) {
		// Skipped while the toolbar itself sets the spinner, so loading values does not write them
		// back.
		if (SettingsToolbar.isUpdating(this.menu)) {
			return;
		}
		int value = ((Number) this.menu.firstSpinner.getValue()).intValue();
		this.menu.getData().setLineStyle(value);
		this.menu.refresh();
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
