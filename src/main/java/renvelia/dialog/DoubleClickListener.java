/*
 * On a click count above one, moves the host window of a ScreenshotKindPanel to its next page;
 * single clicks do nothing.
 */
package renvelia.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

	private final ScreenshotKindPanel owner;

	DoubleClickListener(final ScreenshotKindPanel owner) {
		super();
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			ScreenshotKindPanel.getHostWindow(owner).next();
		}
	}
}
