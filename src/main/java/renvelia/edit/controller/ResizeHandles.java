/*
 * Places eight resize handles on the corners and edge midpoints of the edited figure's frame. It
 * turns a drag of one of them into a new size, clamped to a minimum, to the figure's own
 * constraints and to the page. Drags that move only the east or south edges go through clampSize,
 * which changes the size alone. Drags that also move the west or north edge go through
 * adjustBounds, which additionally shifts the origin. A rotation handle drag becomes an angle
 * about the pivot. initHandles must run before the other methods, since they dereference the
 * handle fields.
 */
package renvelia.edit.controller;

import java.awt.geom.Point2D;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.cell.Figure;
import renvelia.render.ShapeItem;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.TabBorder;
import renvelia.editor.widget.TextBlock;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;
import renvelia.transform.AnnotationPainter;
import renvelia.util.DoubleDimension;

public class ResizeHandles extends EditController {
	/**
	 * Edge handles; initHandles gives only these four an explicit handle size of 8.
	 */
	ResizeHandle topHandle;
	ResizeHandle bottomHandle;
	ResizeHandle rightHandle;
	ResizeHandle leftHandle;

	ResizeHandle topRightHandle;
	ResizeHandle topLeftHandle;
	ResizeHandle bottomRightHandle;
	ResizeHandle bottomLeftHandle;
	RotationHandle activeShape;
	/**
	 * Cleared by adjustBounds whenever the figure's constrainSize alters the requested size. Being
	 * static, it is shared by every instance.
	 */
	protected static boolean sizeAllowed = true;

	protected void initHandles() {
		boolean flow = altFlow;
		double hwidth = 8;
		// directions run clockwise from 1 (north) to 8 (north-west)
		topRightHandle = new ResizeHandle(this, 2);
		addHandle(topRightHandle);
		bottomRightHandle = new ResizeHandle(this, 4);
		addHandle(bottomRightHandle);
		topLeftHandle = new ResizeHandle(this, 8);
		addHandle(topLeftHandle);
		bottomLeftHandle = new ResizeHandle(this, 6);
		addHandle(bottomLeftHandle);
		topHandle = new ResizeHandle(this, 1);
		addHandle(topHandle);
		leftHandle = new ResizeHandle(this, 7);
		addHandle(leftHandle);
		rightHandle = new ResizeHandle(this, 3);
		addHandle(rightHandle);
		bottomHandle = new ResizeHandle(this, 5);
		addHandle(bottomHandle);
		topHandle.setHandleSize(hwidth);
		leftHandle.setHandleSize(hwidth);
		rightHandle.setHandleSize(hwidth);
		bottomHandle.setHandleSize(hwidth);
		if (BaseCommand.toggleFlag)
			altFlow = !flow;
	}

	protected void updateHandlePositions() {
		// Positions are in the frame's local coordinates with the top-left corner at (0,0). For a
		// 100 by 60 frame, the corners land at (0,0), (100,0), (0,60) and (100,60), and the edge
		// handles at (50,0), (0,30), (100,30) and (50,60).
		DoubleDimension size = handleFrame.getSize();
		double x1 = 0;
		double y1 = 0;
		double x2 = (x1 + (size.getWidth()));
		double y2 = (y1 + (size.getHeight()));
		double mx = (x1 + (size.getWidth() / 2));
		double my = (y1 + (size.getHeight() / 2));
		topLeftHandle.moveTo(x1, y1);
		bottomLeftHandle.moveTo(x1, y2);
		topRightHandle.moveTo(x2, y1);
		bottomRightHandle.moveTo(x2, y2);
		topHandle.moveTo(mx, y1);
		leftHandle.moveTo(x1, my);
		rightHandle.moveTo(x2, my);
		bottomHandle.moveTo(mx, y2);
		if (element instanceof AnnotationPainter) {
			Figure figure = ((AnnotationPainter) element).getFigure();
			// For these figure types the side handles are nudged. The figure is cast to TextBlock
			// and its border to TabBorder, so such figures must be both.
			if (figure instanceof ConnectorItem
					|| figure instanceof GroupItem) {
				int adjust = 0;
				int offset = 2;
				int type = ((TextBlock) figure).getTextPosition();
				// Text positions 2 and 3 shift the side handles down by half the border thickness
				// less 2, and positions 4 and 5 shift them up by the same amount. With integer
				// division, thickness 9 at position 2 gives 9/2-2 = 2. Any other position leaves
				// adjust at 0.
				if (type == 2
						|| type == 3) {
					adjust = ((TabBorder) ((TextBlock) figure)
							.getBorder()).getThickness() / 2 - offset;
				} else if (type == 4
						|| type == 5) {
					adjust = -((TabBorder) ((TextBlock) figure)
							.getBorder()).getThickness() / 2 + offset;
				}
				// The left handle moves right by 2 and the right handle left by 5, and both move
				// vertically by adjust.
				leftHandle.moveTo(leftHandle.getPosX() + offset, leftHandle.getPosY() + adjust);
				rightHandle.moveTo(rightHandle.getPosX() - 2 * offset - 1,
						rightHandle.getPosY() + adjust);
			}
		}
	}

	/**
	 * dx and dy are the drag distance. For handles on the west or north side the sign is flipped,
	 * so dragging outward still grows the size; a west drag of dx = -10 asks for 10 more width.
	 */
	public void resizeBy(Handle handle, double dx, double dy) {
		if (handle instanceof ResizeHandle) {
			DoubleDimension delta = new DoubleDimension();
			switch (((ResizeHandle) handle).getDirection()) {
			case 3: // east
				delta.setSize(dx, 0);
				clampSize(delta);
				break;
			case 7: // west
				delta.setSize(-dx, 0);
				adjustBounds(delta, -1, 0);
				break;
			case 1: // north
				delta.setSize(0, -dy);
				adjustBounds(delta, 0, -1);
				break;
			case 5: // south
				delta.setSize(0, dy);
				clampSize(delta);
				break;
			case 2: // north-east
				delta.setSize(dx, -dy);
				adjustBounds(delta, 0, -1);
				break;
			case 4: // south-east
				delta.setSize(dx, dy);
				clampSize(delta);
				break;
			case 6: // south-west
				delta.setSize(-dx, dy);
				adjustBounds(delta, -1, 0);
				break;
			case 8: // north-west
				delta.setSize(-dx, -dy);
				adjustBounds(delta, -1, -1);
				break;
			}

		}
		// The angle lies between the vectors from the pivot to the anchor and from the pivot to
		// the anchor moved by (dx, dy), taken from their dot product over both lengths. acos gives
		// 0 to pi, so the turn direction is not carried. Example: p1 = (10,0) and p2 = (10,10)
		// give 100/(10*14.14) ≈ 0.707, which is pi/4. A zero-length vector makes the quotient NaN.
		if (handle instanceof RotationHandle) {
			Point2D origin = getPivot();
			Point2D p1 = new Point2D.Double(anchorPoint.getX()
					- origin.getX(), anchorPoint.getY()
					- origin.getY());
			Point2D p2 = new Point2D.Double(dx
					+ anchorPoint.getX() - origin.getX(), dy
					+ anchorPoint.getY() - origin.getY());
			double d1 = Math.sqrt(p1.getX() * p1.getX() + p1.getY()
					* p1.getY());
			double d2 = Math.sqrt(p2.getX() * p2.getX() + p2.getY()
					* p2.getY());
			rotate(Math.acos((p1.getX() * p2.getX() + p1.getY() * p2
					.getY())
					/ d1 / d2));
		}
	}

	/**
	 * Resizes from the view's current size by delta, then moves the origin by offx times the width
	 * change and offy times the height change, so a west or north drag keeps the opposite edge
	 * fixed. Clamping runs in this order: minimum 20, the figure's constrainSize, the left and top
	 * page edges, then the right and bottom page edges.
	 */
	private void adjustBounds(DoubleDimension delta, int offx, int offy) {
		DocumentController doc = QMainApp.getMainFrame().getDocument();
		DoubleDimension size = new DoubleDimension(
				viewerHost.getViewSize().getWidth(), viewerHost.getViewSize()
						.getHeight());
		final double kCellMinimumSize = 20;
		Point2D newOrigin = new Point2D.Double();
		sizeAllowed = true;
		double newWidth = size.getWidth() + delta.getWidth();
		double newHeight = size.getHeight() + delta.getHeight();
		if (newWidth < kCellMinimumSize)
			newWidth = kCellMinimumSize;
		if (newHeight < kCellMinimumSize)
			newHeight = kCellMinimumSize;
		DoubleDimension newSize = new DoubleDimension(newWidth,
				newHeight);
		if (editedFigure != null)
			editedFigure.constrainSize(newSize);
		// Any change made by constrainSize turns off the origin move below, so a constrained
		// figure is resized in place.
		if (newWidth != newSize.getWidth()
				|| newHeight != newSize.getHeight())
			sizeAllowed = false;
		Point2D oldOrigin = element.getOrigin();
		// This origin is computed from the requested delta, before the page clamps. For example,
		// origin x 50 with a west drag asking for 10 more width gives x 40.
		newOrigin.setLocation(
				oldOrigin.getX() + offx * delta.getWidth(),
				oldOrigin.getY() + offy * delta.getHeight());
		// Past the left or top page edge, the overhang is cut from the size and the origin is
		// pinned at 0. For example, origin x -5 with width 60 becomes x 0 with width 55.
		if (newOrigin.getX() < 0) {
			newSize.setWidth(
					newSize.getWidth() + newOrigin.getX());
			newOrigin.setLocation(0, newOrigin.getY());
		}
		if (newOrigin.getY() < 0) {
			newSize.setHeight(
					newSize.getHeight() + newOrigin.getY());
			newOrigin.setLocation(newOrigin.getX(), 0);
		}
		if (newOrigin.getX() + newSize.getWidth() > doc.getPageWidth())
			newSize.setWidth(doc.getPageWidth()
					- newOrigin.getX());
		if (newOrigin.getY() + newSize.getHeight() > doc.getPageHeight())
			newSize.setHeight(doc.getPageHeight()
					- newOrigin.getY());
		// delta is overwritten with the change actually applied, and that is what moveBy uses.
		delta.setSize(newSize.getWidth() - size.getWidth(),
				newSize.getHeight() - size.getHeight());
		editTarget.resize(newSize.getWidth(),
				newSize.getHeight());
		if (sizeAllowed) {
			moveBy(delta.getWidth() * offx,
					delta.getHeight() * offy, false);
		}
	}

	/**
	 * Resizes without moving the origin. The minimum is 20 each way, or 1 for ShapeItem figures.
	 * After constrainSize, the size is cut so the far edges stay on the page; for example, page
	 * width 600, origin x 550 and requested width 80 give width 50. delta ends as the change
	 * actually applied.
	 */
	public void clampSize(DoubleDimension delta) {
		DocumentController doc = QMainApp.getMainFrame().getDocument();
		DoubleDimension size = new DoubleDimension(
				viewerHost.getViewSize().getWidth(), viewerHost.getViewSize()
						.getHeight());
		double limitWidth = 20;
		if (editedFigure instanceof ShapeItem)
			limitWidth = 1;
		double newWidth = size.getWidth() + delta.getWidth();
		double newHeight = size.getHeight() + delta.getHeight();
		if (newWidth < limitWidth)
			newWidth = limitWidth;
		if (newHeight < limitWidth)
			newHeight = limitWidth;
		DoubleDimension newSize = new DoubleDimension(newWidth,
				newHeight);
		if (editedFigure != null)
			editedFigure.constrainSize(newSize);
		Point2D newOrigin = editTarget.getOrigin();
		if (newOrigin.getX() + newSize.getWidth() > doc.getPageWidth())
			newSize.setWidth(doc.getPageWidth()
					- newOrigin.getX());
		if (newOrigin.getY() + newSize.getHeight() > doc.getPageHeight())
			newSize.setHeight(doc.getPageHeight()
					- newOrigin.getY());
		delta.setSize(newSize.getWidth() - size.getWidth(),
				newSize.getHeight() - size.getHeight());
		editTarget.resize(newSize.getWidth(),
				newSize.getHeight());
	}

	/**
	 * Makes the top-right handle the active one.
	 */
	public void resetAnchor() {
		activeHandle = topRightHandle;
	}

	/**
	 * Does nothing when there is no edited figure or it is not resizable. Otherwise each handle is
	 * added or removed according to whether the figure is editable in that handle's direction.
	 */
	public void updateHandles() {
		if (editedFigure != null
				&& editedFigure.isResizable()) {
			showHandle(editedFigure, topRightHandle,
					2);
			showHandle(editedFigure, bottomRightHandle,
					4);
			showHandle(editedFigure, topLeftHandle,
					8);
			showHandle(editedFigure, bottomLeftHandle,
					6);
			showHandle(editedFigure, topHandle,
					1);
			showHandle(editedFigure, leftHandle,
					7);
			showHandle(editedFigure, rightHandle,
					3);
			showHandle(editedFigure, bottomHandle,
					5);
		}
	}

	protected void showHandle(BasicFigure viewlet, Handle handle, int direction) {
		if (viewlet.isEditableAt(direction))
			addHandle(handle);
		else
			removeHandle(handle);
	}

	/**
	 * Snaps a point onto the diagonal through the corner opposite the active corner handle, using
	 * the figure's height-to-width ratio as slope, so corner drags keep the aspect ratio. The
	 * slope is negated for the top-right and bottom-left handles, whose diagonal rises as x grows.
	 * Any other handle returns the point unchanged.
	 */
	protected Point2D projectToEdge(Point2D p) {
		Point2D q = p;
		double slope = editedFigure.getSize().getHeight()
				/ editedFigure.getSize().getWidth();
		if (activeHandle == topRightHandle) {
			q = new Point2D.Double(
					editTarget.getOrigin().getX(),
					editTarget.getOrigin().getY()
							+ editTarget.getExtent().getHeight());
			slope = -slope;
		} else if (activeHandle == topLeftHandle) {
			q = new Point2D.Double(
					editTarget.getOrigin().getX()
							+ editTarget.getExtent().getWidth(),
					editTarget.getOrigin().getY()
							+ editTarget.getExtent().getHeight());
		} else if (activeHandle == bottomRightHandle) {
			q = editTarget.getOrigin();
		} else if (activeHandle == bottomLeftHandle) {
			q = new Point2D.Double(
					editTarget.getOrigin().getX()
							+ editTarget.getExtent().getWidth(),
					editTarget.getOrigin().getY());
			slope = -slope;
		} else {
			return q;
		}
		// When the diagonal is no steeper than 45 degrees, x is kept and y is computed from it;
		// otherwise y is kept and x is computed. Example: anchor (0,0), slope 0.5 and p (40,5)
		// give (40,20).
		if (Math.abs(slope) <= 1)
			return new Point2D.Double(p.getX(), q.getY()
					+ (p.getX() - q.getX())
					* slope);
		else
			return new Point2D.Double(q.getX()
					+ (p.getY() - q.getY()) / slope, p
					.getY());
	}

}
