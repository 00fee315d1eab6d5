/*
 * Places one Figure in the node tree: it makes itself the figure's parent when the figure is
 * assigned, and hands painting, hit testing, sizing and state over to it. It still runs the group
 * behaviour of CanvasElement for any children. A figure may not take all of a move it is given, so
 * the node keeps the remainder in offsetX and offsetY and adds it to location, bounds, painting
 * and hit testing. Many setters and getters are aliases that end in setFigure, moveTo or the
 * figure field.
 */
package renvelia.transform;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import renvelia.cell.Figure;
import renvelia.diagram.node.EntityNode;
import renvelia.doc.xml.XmlElement;
import renvelia.document.ContainerNode;
import renvelia.document.ValueCodec;

import qarbon.common.exception.QExceptionManager;

/**
 * The node that puts one drawn object (a figure) on a page.
 */
public class AnnotationPainter extends CanvasElement {

	private Figure figure;
	private Object id;
	/** The part of the node's position that its figure does not hold itself (a text block always sits at 0,0). */
	private double offsetX;
	private double offsetY;

	public AnnotationPainter() {
	}

	public AnnotationPainter(Figure figure) {
		setFigure(figure);
	}

	public Figure getFigure() {
		return figure;
	}

	public void setFigure(Figure figure) {
		this.figure = figure;
		if (figure != null) {
			// Links the figure back to this node; a null figure is stored without any link.
			figure.setParent(this);
		}
	}

	public void setModel(Figure figure) {
		setFigure(figure);
	}

	public void setShape(Figure figure) {
		setFigure(figure);
	}

	public Figure getShape() {
		return figure;
	}

	public Figure getItem() {
		return figure;
	}

	public Figure getRenderer() {
		return figure;
	}

	/**
	 * The object this node stands for: the entity that owns it, or else its figure.
	 */
	public Object getTarget() {
		// getParent is cast to Object so that both branches of the conditional share one type.
		return getParent() instanceof EntityNode ? (Object) getParent() : figure;
	}

	public Object getOwner() {
		return getParent();
	}

	public ContainerNode getNode() {
		return getParent();
	}

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public void setShapeId(String id) {
		setId(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		setName(text);
	}

	public void setVisible(boolean visible) {
		// The figure is used without a null check here, as in getLocation and moveBy, so a figure
		// must be set before these calls.
		figure.setVisible(visible);
	}

	public Point2D getLocation() {
		Point2D position = figure.getPosition();
		// For example, a figure at (10, 20) with an offset of (5, 0) reports (15, 20).
		return new Point2D.Double(position.getX() + offsetX, position.getY() + offsetY);
	}

	public Point2D getPosition() {
		return getLocation();
	}

	public void moveTo(double x, double y) {
		Point2D position = getLocation();
		// Moves by the difference from the current location, offset included, so the node lands
		// exactly on (x, y).
		moveBy(x - position.getX(), y - position.getY());
	}

	public void setLocation(int x, int y) {
		moveTo(x, y);
	}

	public void setLocation(Point p) {
		moveTo(p.x, p.y);
	}

	public void setPosition(double x, double y) {
		moveTo(x, y);
	}

	public void setOrigin(double x, double y) {
		moveTo(x, y);
	}

	public void moveBy(double dx, double dy) {
		Point2D before = figure.getPosition();
		figure.translate(dx, dy);
		Point2D after = figure.getPosition();
		// The part of the move the figure did not take goes into the offset: with dx of 5 and a
		// figure that stays where it is, offsetX grows by 5, so getLocation still moves by 5.
		offsetX += dx - (after.getX() - before.getX());
		offsetY += dy - (after.getY() - before.getY());
		// Then the children that are CanvasElements move by the same amount.
		super.moveBy(dx, dy);
	}

	public void resize(double xFactor, double yFactor) {
		// Only the figure and the child groups are scaled; offsetX and offsetY keep their values.
		figure.resize(xFactor, yFactor);
		super.resize(xFactor, yFactor);
	}

	public void setSize(double width, double height) {
		Rectangle2D bounds = figure.getBounds2();
		// A figure with zero width or height gives no factor, so the call does nothing; bounds of
		// 50 by 20 and a size of 100 by 40 give factors 2 and 2.
		if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
			resize(width / bounds.getWidth(), height / bounds.getHeight());
		}
	}

	public void setDimensions(double width, double height) {
		setSize(width, height);
	}

	public Rectangle2D getBounds() {
		Rectangle2D bounds = figure != null ? figure.getBounds2() : null;
		if (bounds != null) {
			// The bounds are shifted by the offset to match where the figure is drawn.
			bounds = new Rectangle2D.Double(bounds.getX() + offsetX, bounds.getY() + offsetY, bounds.getWidth(), bounds.getHeight());
		}
		Rectangle2D childBounds = super.getBounds();
		if (bounds == null) {
			return childBounds;
		}
		// The result is the union of the figure's and the children's bounds, or whichever of the
		// two exists.
		return childBounds == null ? bounds : bounds.createUnion(childBounds);
	}

	public void paint(Graphics g) {
		if (figure != null && figure.isVisible()) {
			((Graphics2D) g).translate(offsetX, offsetY);
			figure.paint((Graphics2D) g);
			((Graphics2D) g).translate(-offsetX, -offsetY);
		}
		super.paint(g);
	}

	public boolean collectHits(Collection hits, Point2D p) {
		// Children are tested first, so a hit on a child returns before the figure is tested or
		// added.
		if (super.collectHits(hits, p)) {
			return true;
		}
		// The point is shifted back by the offset into the figure's own coordinates.
		if (figure != null && figure.isVisible() && figure.contains2(new Point2D.Double(p.getX() - offsetX, p.getY() - offsetY), figure.getHitTolerance())) {
			hits.add(this);
			return true;
		}
		return false;
	}

	public Object clone() {
		AnnotationPainter copy = (AnnotationPainter) super.clone();
		if (figure != null) {
			// The copy gets its own cloned figure, whose parent is the copy and not the original.
			copy.setFigure((Figure) figure.clone());
		}
		return copy;
	}

	public XmlElement toElement(XmlElement parent) {
		XmlElement element = super.toElement(parent);
		if (figure != null) {
			// The figure is written under the node's element, or under the parent when the
			// superclass returned no element.
			figure.toElement(element != null ? element : parent);
		}
		return element;
	}

	public void storeState(Hashtable state) {
		super.storeState(state);
		if (figure != null) {
			Hashtable figureState = new Hashtable();
			figure.storeState(figureState);
			// The figure's state is stored as a nested table keyed by its class name, which
			// restoreState looks up again.
			state.put(ValueCodec.nameOfClass(figure.getClass()), figureState);
		}
	}

	public void restoreState(Hashtable state) {
		super.restoreState(state);
		for (Enumeration keys = state.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			// Every key is tried; a key naming a Figure class rebuilds the figure through that
			// class's no-argument constructor.
			Class cls = ValueCodec.findClassByName(key.toString());
			if (cls != null && Figure.class.isAssignableFrom(cls)) {
				try {
					Figure restored = (Figure) cls.newInstance();
					restored.restoreState((Hashtable) state.get(key));
					setFigure(restored);
				} catch (Exception ex) {
					// A failed instantiation or restore goes to the exception manager, and the
					// loop goes on with the next key.
					QExceptionManager.getInstance().handle(ex);
				}
			}
		}
	}
}
