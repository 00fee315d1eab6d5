/*
 * A transparent panel that, with mouse events enabled on it, becomes the target for mouse input
 * over the window instead of the components below. When shown it takes focus and consumes every
 * key.
 */
package renvelia;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * The main window's glass pane; it lets the window show through. While shown
 * (a task runs) it takes the mouse and the keys and shows the wait cursor.
 */
class BusyGlassPane extends JPanel {

	BusyGlassPane(AppContext owner) {
		setOpaque(false);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Tab and the other focus keys come to it as keys too, so the focus stays here
		setFocusTraversalKeysEnabled(false);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Taking focus on show sends key events here, where processKeyEvent consumes them.
			requestFocusInWindow();
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		e.consume();
	}
}
