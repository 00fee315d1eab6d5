/*
 * Turns the chosen frame count into a length for the data, then refreshes the toolbar and repaints
 * the main panel.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.QMainApp;

/**
 * Applies the duration chosen in the settings tool bar, given in frames at 25 frames
 * a second, to the node being edited; the first entry means no duration.
 */
class DurationSelectListener implements ItemListener {
	private static final int FRAMES_PER_SECOND = 25;

	private final SettingsToolbar menu;

	DurationSelectListener(SettingsToolbar menu) {
		this.menu = menu;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only the selection half of a change is handled, so each choice applies once, and none
		// applies while the toolbar updates itself.
		if ((e.getStateChange() != ItemEvent.SELECTED) || SettingsToolbar.isUpdating(this.menu)) {
			return;
		}
		int frames = 0;
		// Index 0 leaves frames at 0; an entry that is not a number leaves the length unchanged.
		if (this.menu.thirdCombo.getSelectedIndex() > 0) {
			try {
				frames = Integer.parseInt(String.valueOf(this.menu.thirdCombo.getSelectedItem()).trim());
			} catch (NumberFormatException ex) {
				return;
			}
		}
		// For example, 50 frames gives 50 * 1000 / 25 = 2000; the integer division drops any
		// remainder.
		this.menu.getData().setLength(frames * 1000 / FRAMES_PER_SECOND);
		this.menu.refresh();
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
