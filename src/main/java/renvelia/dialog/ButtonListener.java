/*
 * Forwards every action event to the owning ScreenshotHotkeyPanel's refreshSecondEnabled and
 * ignores the event's details.
 */
package renvelia.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {

	private final ScreenshotHotkeyPanel owner;

	ButtonListener(final ScreenshotHotkeyPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ScreenshotHotkeyPanel.refreshSecondEnabled(owner);
	}
}
