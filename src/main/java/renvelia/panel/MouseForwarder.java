/*
 * Redirects mouse and motion events from whatever component it is registered on to a fixed target
 * component. Each event is rebuilt with the target as its source and its point converted into
 * target coordinates. The rebuilt event is then handed straight to each listener on the target,
 * with the listener method picked from the event ID.
 */
package renvelia.panel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

public class MouseForwarder implements MouseListener, MouseMotionListener {
	private Component component;

	public MouseForwarder(Component component) {
		this.component = component;
	}

	public void mouseClicked(MouseEvent event) {
		forwardButtonEvent(event);
	}

	public void mousePressed(MouseEvent event) {
		forwardButtonEvent(event);
	}

	public void mouseReleased(MouseEvent event) {
		forwardButtonEvent(event);
	}

	public void mouseEntered(MouseEvent event) {
		forwardButtonEvent(event);
	}

	public void mouseExited(MouseEvent event) {
		forwardButtonEvent(event);
	}

	public void mouseDragged(MouseEvent event) {
		forwardMotionEvent(event);
	}

	public void mouseMoved(MouseEvent event) {
		forwardMotionEvent(event);
	}

	protected MouseEvent translate(MouseEvent event) {
		Point sourcePoint = event.getPoint();
		// Example: with the source at (10, 20) and the target at (0, 0) in the same parent, a
		// point (5, 5) becomes (15, 25).
		Point targetPoint = SwingUtilities.convertPoint((Component) event.getSource(), sourcePoint, component);

		// Click count and popup flag are copied; the rebuilt event is passed to listeners
		// directly, not posted to the event queue.
		return new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers(), targetPoint.x, targetPoint.y, event.getClickCount(),
				event.isPopupTrigger());
	}

	protected void forwardButtonEvent(MouseEvent event) {
		MouseEvent translatedEvent = translate(event);
		// The listener array is taken once, so listeners added while forwarding miss this event.
		MouseListener[] listeners = component.getMouseListeners();

		for (int i = 0; i < listeners.length; i++) {
			MouseListener l = listeners[i];

			// Switching on the original ID calls only the matching method; any other ID is
			// ignored.
			switch (event.getID()) {
				case MouseEvent.MOUSE_ENTERED:
					l.mouseEntered(translatedEvent);
					break;

				case MouseEvent.MOUSE_EXITED:
					l.mouseExited(translatedEvent);
					break;

				case MouseEvent.MOUSE_PRESSED:
					l.mousePressed(translatedEvent);
					break;

				case MouseEvent.MOUSE_RELEASED:
					l.mouseReleased(translatedEvent);
					break;

				case MouseEvent.MOUSE_CLICKED:
					l.mouseClicked(translatedEvent);
					break;
			}
		}
	}

	protected void forwardMotionEvent(MouseEvent event) {
		MouseEvent translatedEvent = translate(event);
		MouseMotionListener[] listeners = component.getMouseMotionListeners();

		for (int i = 0; i < listeners.length; i++) {
			MouseMotionListener l = listeners[i];

			switch (event.getID()) {
				case MouseEvent.MOUSE_MOVED:
					l.mouseMoved(translatedEvent);
					break;

				case MouseEvent.MOUSE_DRAGGED:
					l.mouseDragged(translatedEvent);
					break;
			}
		}
	}
}
