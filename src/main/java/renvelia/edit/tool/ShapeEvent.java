/*
 * Carries the drawing tool as the event source and the finished shape as an untyped Object, so
 * receivers must test its class before casting.
 */
package renvelia.edit.tool;

import java.util.EventObject;

/**
 * A shape drawn with a drawing tool: a Rectangle2D.Double for rectangles and
 * ellipses, a Polygon for polygons and free-hand outlines.
 */
public class ShapeEvent extends EventObject {

	private final Object shape;

	public ShapeEvent(Object source, Object shape) {
		super(source);
		this.shape = shape;
	}

	public Object getShape() {
		return shape;
	}
}
