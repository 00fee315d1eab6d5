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

	public HandleFrame(CanvasElement element) {
		this.element = element;
	}

	public Point2D getOrigin() {
		Rectangle2D bounds = element.getOutline();
		return new Point2D.Double(bounds.getX(), bounds.getY());
	}

	public DoubleDimension getSize() {
		Rectangle2D bounds = element.getOutline();
		return new DoubleDimension(bounds.getWidth(), bounds.getHeight());
	}

	public DoubleDimension getExtent() {
		return getSize();
	}

	public DoubleDimension getViewSize() {
		return getSize();
	}

	/** A transform that moves the page origin to the frame's origin. */
	public ViewTransform getTransform() {
		ViewTransform transform = new ViewTransform();
		transform.setTranslation(getOrigin());
		return transform;
	}

	public void resize(double width, double height) {
		element.setSize(width, height);
	}
}
