/*
 * A RectangleTool whose outline is an ellipse rather than the rectangle.
 */
package renvelia.edit.tool;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Draws an ellipse by dragging out its bounding rectangle, which it hands to
 * its listener.
 */
public class EllipseTool extends RectangleTool {

	public EllipseTool(Component view) {
		super(view);
	}

	/**
	 * The ellipse fills the bounds: (0,0,40,20) gives one 40 wide and 20 high, centred at (20,10).
	 */
	protected Shape outline(Rectangle bounds) {
		return new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
