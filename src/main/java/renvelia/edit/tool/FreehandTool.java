/*
 * Collects the mouse points of a drag into a polygon, shows it as XOR feedback while it grows, and
 * on release reports it shifted into page coordinates.
 */
package renvelia.edit.tool;

import java.awt.Component;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Draws a free-hand outline while the mouse is dragged and hands the closed
 * outline to the listener as a Polygon in page coordinates.
 */
public class FreehandTool extends EditTool {

	private Polygon outline;

	public FreehandTool(Component view) {
		super(view);
	}

	public void mousePressed(MouseEvent e) {
		outline = new Polygon();
		// Points stay in component coordinates until the release.
		outline.addPoint(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		if (outline != null) {
			outline.addPoint(e.getX(), e.getY());
			// The feedback gets a copy of the points, so the outline erased at the next draw is
			// the one drawn before, not the grown one.
			showFeedback(e.getComponent(), new Polygon(outline.xpoints, outline.ypoints, outline.npoints));
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (outline == null) {
			return;
		}
		clearFeedback();
		Polygon drawn = outline;
		outline = null;
		// Fewer than three points enclose no area and are dropped; a click alone gives just the
		// press point.
		if (drawn.npoints >= 3) {
			Point2D.Double offset = toPage(e.getComponent(), 0, 0);
			// toPage of (0,0) is minus the insets, so with insets left 2 and top 3 every point
			// moves by (-2,-3).
			drawn.translate((int) offset.x, (int) offset.y);
			fireShapeDrawn(drawn);
		}
	}

	public void deactivate() {
		// Switching tools in the middle of a drag drops the outline, so a later release reports
		// nothing.
		outline = null;
		super.deactivate();
	}
}
