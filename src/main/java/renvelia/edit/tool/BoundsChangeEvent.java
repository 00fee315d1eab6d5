package renvelia.edit.tool;

import java.awt.geom.Rectangle2D;
import java.util.EventObject;

/**
 * An area of the page selected by dragging.
 */
public class BoundsChangeEvent extends EventObject {

	private final Rectangle2D.Double bounds;

	public BoundsChangeEvent(Object source, Rectangle2D.Double bounds) {
		super(source);
		this.bounds = bounds;
	}

	public Rectangle2D.Double getBounds() {
		return bounds;
	}
}
