/*
 * Extends ContainerNode with a group whose geometry comes from its bounds: its position is the
 * top-left corner of the bounds, and moveTo and setSize turn a target into a delta for moveBy or
 * into factors for resize. moveBy and resize recurse only into children that are CanvasElements;
 * other children are left as they are. Several methods are aliases of the child and ancestor calls
 * of ContainerNode.
 */
package renvelia.transform;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.document.ContainerNode;
import renvelia.document.Page;
import renvelia.doc.xml.XmlElement;

/**
 * A group of drawn objects on a page; moving or sizing the group moves or
 * sizes every object in it.
 */
public class CanvasElement extends ContainerNode {

	public CanvasElement() {
	}

	public void addItem(ContainerNode item) {
		addChild(item);
	}

	public void add(ContainerNode item) {
		addItem(item);
	}

	public void addPainter(AnnotationPainter painter) {
		addItem(painter);
	}

	public int getElementCount() {
		return getChildCount();
	}

	public ContainerNode getElement(int index) {
		return getChild(index);
	}

	/**
	 * Removes every object of the group.
	 */
	public void dispose() {
		removeAllChildren();
	}

	public Page findAttachment(Class pageClass) {
		return (Page) findAncestor(pageClass);
	}

	public Page getAttribute(Class pageClass) {
		return findAttachment(pageClass);
	}

	public Rectangle2D getOutline() {
		Rectangle2D bounds = getBounds();
		// An empty rectangle at 0,0 stands in when there are no bounds, so getPosition and setSize
		// never see null.
		return bounds != null ? bounds : new Rectangle2D.Double();
	}

	public Point2D getPosition() {
		Rectangle2D bounds = getOutline();
		return new Point2D.Double(bounds.getX(), bounds.getY());
	}

	public Point2D getOrigin() { return getPosition(); }

	/** A transform that moves the page origin to the group's origin. */
	public ViewTransform getTransform() {
		ViewTransform transform = new ViewTransform();
		transform.setTranslation(getOrigin());
		return transform;
	}

	public ContainerNode getValue() { return getRoot(); }

	public void moveBy(double dx, double dy) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof CanvasElement) {
				((CanvasElement) getChild(i)).moveBy(dx, dy);
			}
		}
	}

	public void moveBy(Point2D delta) {
		moveBy(delta.getX(), delta.getY());
	}

	public void moveTo(double x, double y) {
		Point2D position = getPosition();
		// For example, a group at (10, 10) given moveTo(30, 5) moves by (20, -5).
		moveBy(x - position.getX(), y - position.getY());
	}

	/**
	 * Scales every object of the group by the given factors.
	 */
	public void resize(double xFactor, double yFactor) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof CanvasElement) {
				((CanvasElement) getChild(i)).resize(xFactor, yFactor);
			}
		}
	}

	public void setSize(double width, double height) {
		Rectangle2D bounds = getOutline();
		if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
			// A zero width or height gives no factor, so nothing changes; bounds 200 wide with a
			// target width of 100 give an x factor of 0.5.
			resize(width / bounds.getWidth(), height / bounds.getHeight());
		}
	}

	public XmlElement toXml(XmlElement parent) {
		return toElement(parent);
	}
}
