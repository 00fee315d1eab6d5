/*
 * Collects polygon corners in view coordinates, one per single click, and draws a rubber-band
 * outline to the pointer while it moves. A double click ends the polygon and shifts it into page
 * coordinates. Deactivating the tool, or pressing Escape, drops the corners.
 */
package renvelia.edit.tool;

import java.awt.Component;
import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Draws a polygon one corner per click; a double click closes it and hands it
 * to the listener in page coordinates. Escape drops it.
 */
public class PolygonTool extends EditTool {

	/**
	 * Holds the corners in view coordinates, or null when no polygon is in progress.
	 */
	private Polygon points;

	public PolygonTool(Component view) {
		super(view);
	}

	public void mouseClicked(MouseEvent e) {
		if (points == null) {
			points = new Polygon();
		}
		// A double click also arrives first as a click with count 1, so the point of the closing
		// click is already a corner by the time the count-2 click closes the polygon.
		if (e.getClickCount() < 2) {
			points.addPoint(e.getX(), e.getY());
			showFeedback(e.getComponent(), outline(points, e.getX(), e.getY()));
			return;
		}
		clearFeedback();
		Polygon drawn = points;
		points = null;
		// Fewer than three corners make no polygon, and the shape is dropped without an event.
		if (drawn.npoints >= 3) {
			// The page position of the view origin, truncated to int, shifts every corner at once.
			Point2D.Double offset = toPage(e.getComponent(), 0, 0);
			drawn.translate((int) offset.x, (int) offset.y);
			fireShapeDrawn(drawn);
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (points != null) {
			showFeedback(e.getComponent(), outline(points, e.getX(), e.getY()));
		}
	}

	/**
	 * Works on a copy with the pointer added, so the preview never changes the stored corners.
	 */
	private static Polygon outline(Polygon corners, int x, int y) {
		Polygon outline = new Polygon(corners.xpoints, corners.ypoints, corners.npoints);
		outline.addPoint(x, y);
		return outline;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			deactivate();
		}
	}

	public void deactivate() {
		points = null;
		super.deactivate();
	}
}
