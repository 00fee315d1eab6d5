/*
 * Wraps the edited canvas element and reads its place and size from it: the origin from the
 * element, the size from its outline's width and height. Moves go through the element's transform,
 * which moveBy fetches, translates and keeps for getTransform.
 */
package renvelia.edit.controller;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.transform.CanvasElement;
import renvelia.transform.ViewTransform;
import renvelia.util.DoubleDimension;

/**
 * The frame of the object being edited: where it is, how big it is, and a
 * way to give it a new size.
 */
public class HandleFrame {

	private final CanvasElement element;
	/**
	 * Null until the first moveBy; until then getTransform reads the element's transform on every
	 * call.
	 */
	private ViewTransform transform;

	public HandleFrame(CanvasElement element) {
		this.element = element;
	}

	public Point2D getOrigin() {
		return element.getOrigin();
	}

	public DoubleDimension getSize() {
		Rectangle2D bounds = element.getOutline();
		return new DoubleDimension(bounds.getWidth(), bounds.getHeight());
	}

	public DoubleDimension getExtent() {
		// Same as getSize: the outline's width and height.
		return getSize();
	}

	public DoubleDimension getViewSize() {
		return getSize();
	}

	public ViewTransform getTransform() {
		return transform != null ? transform : element.getTransform();
	}

	/** Puts the frame the given distance from where its object is now; the object follows it. */
	public void moveBy(double dx, double dy) {
		// Each call fetches the element's transform again, so a move always starts from the
		// element's current transform.
		transform = element.getTransform();
		transform.translateBy(dx, dy);
	}

	public void resize(double width, double height) {
		element.setSize(width, height);
	}
}
