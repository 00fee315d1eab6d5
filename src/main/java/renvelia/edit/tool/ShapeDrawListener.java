/*
 * A single callback, called with each finished shape wrapped in a ShapeEvent.
 */
package renvelia.edit.tool;

/**
 * Receives the shapes the drawing tools produce.
 */
public interface ShapeDrawListener {

	void onShapeDrawn(ShapeEvent e);
}
