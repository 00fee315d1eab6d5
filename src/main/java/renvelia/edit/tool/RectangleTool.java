/*
 * A press stores the start point, each drag shows an outline of the span from it, and the release
 * converts the span's top-left corner into page coordinates and passes the result to
 * rectangleDrawn. Subclasses can change the preview through outline and the handling through
 * rectangleDrawn.
 */
package renvelia.edit.tool;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a rectangle by dragging from one corner to the other and hands it to
 * its listener as a Rectangle2D.Double in page coordinates.
 */
public class RectangleTool extends EditTool {

	/**
	 * Holds the press point in view coordinates, or null when no drag is in progress.
	 */
	private Point start;

	public RectangleTool(Component view) {
		super(view);
	}

	/** The outline shown while dragging over the given bounds. */
	protected Shape outline(Rectangle bounds) {
		return bounds;
	}

	protected void rectangleDrawn(Rectangle2D.Double bounds) {
		// A span is dropped only when both sides are zero, so a zero-width line with some height
		// still fires.
		if (bounds.width > 0 || bounds.height > 0) {
			fireShapeDrawn(bounds);
		}
	}

	private static Rectangle span(Point a, Point b) {
		// The corners may come in any order: a at (10,20) and b at (4,25) give x 4, y 20, width 6,
		// height 5.
		return new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			showFeedback(e.getComponent(), outline(span(start, e.getPoint())));
		}
	}

	public void mouseReleased(MouseEvent e) {
		// A release with no recorded press, for example after deactivate, is ignored.
		if (start == null) {
			return;
		}
		clearFeedback();
		Rectangle r = span(start, e.getPoint());
		start = null;
		// Only the top-left corner goes through toPage; width and height are passed on unchanged.
		Point2D.Double origin = toPage(e.getComponent(), r.x, r.y);
		rectangleDrawn(new Rectangle2D.Double(origin.x, origin.y, r.width, r.height));
	}

	public void deactivate() {
		start = null;
		super.deactivate();
	}
}
