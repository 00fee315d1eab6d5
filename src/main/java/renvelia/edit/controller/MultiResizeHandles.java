/*
 * Extends the single-shape resize handles to a whole collection of selected shapes. The cursor
 * becomes the move cursor over any selected canvas element. Undo edits are opened for every
 * annotation painter and its figure. A move shifts each selected element by one shared offset
 * before the base class finishes the move. beginEdits must run before endEdits, because endEdits
 * walks the list that beginEdits builds.
 */
package renvelia.edit.controller;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import renvelia.cell.BasicFigure;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;
import renvelia.transform.ViewTransform;

public class MultiResizeHandles extends ResizeHandles {
	/**
	 * The shapes being edited. Entries that are neither CanvasElement nor AnnotationPainter are
	 * passed over by the loops below.
	 */
	Collection selectedShapes;
	/**
	 * Edits opened by beginEdits, two per annotation painter (painter, then its figure), which
	 * endEdits ends in the same order. It is null until beginEdits first runs.
	 */
	Collection pendingEdits;

	public MultiResizeHandles(Collection c) {
		selectedShapes = c;
		setup();
	}

	protected void setup() {

	}

	/**
	 * Returns null when no selected element's outline contains the point.
	 */
	public Cursor cursorAt(Point2D where) {
		Cursor cursor = null;
		if (hitsSelection(where))
			cursor = getMoveCursor();
		return cursor;
	}

	protected boolean hitsSelection(Point2D where) {
		boolean flow = altFlow;
		for (Iterator i = selectedShapes.iterator(); i.hasNext();) {
			Object o = i.next();
			boolean isElement = o instanceof CanvasElement;
			if (flow)
				return isElement;
			boolean hit = (isElement && ((CanvasElement) o)
					.getOutline().contains(where));
			if (hit)
				return true;
			if (flow)
				break;
		}
		return false;
	}

	public void handleMouse(MouseEvent e, boolean first) {
		super.handleMouse(e, first);
	}

	/**
	 * The painter and its figure each get their own RefreshingStateEdit under the given name. Each
	 * edit is kept in pendingEdits so it can be ended later, and is also added to the shared
	 * compoundEdit.
	 */
	protected void beginEdits(String name) {
		pendingEdits = new ArrayList();
		for (Iterator i = selectedShapes.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof AnnotationPainter) {
				AnnotationPainter painter = (AnnotationPainter) o;
				// The cast requires every painter's figure to be a BasicFigure; any other figure
				// type throws ClassCastException here.
				BasicFigure cell = (BasicFigure) painter.getFigure();
				RefreshingStateEdit painterEdit = new RefreshingStateEdit(
						painter, name, true);
				pendingEdits.add(painterEdit);
				RefreshingStateEdit cellEdit = new RefreshingStateEdit(cell,
						name, true);
				pendingEdits.add(cellEdit);
				compoundEdit.addEdit(painterEdit);
				compoundEdit.addEdit(cellEdit);
			}
			if (altFlow)
				break;
		}
	}

	protected void endEdits() {
		for (Iterator i = pendingEdits.iterator(); i.hasNext();) {
			Object o = i.next();
			((RefreshingStateEdit) o).end();
			if (altFlow)
				break;
		}
	}

	/**
	 * The shift is the edit target's transform offset minus the element's own transform offset.
	 * For example, a target at (50,30) and an element at (40,30) give (10,0), and every selected
	 * CanvasElement is moved by that before the base move runs.
	 */
	protected void moveSelection(boolean fast) {
		boolean local = altFlow;
		ViewTransform parentItransform = editTarget
				.getTransform();
		Point2D lastOrigin = element
				.getTransform().getOffset();
		Point2D parentItransformMovingPoint = parentItransform.getOffset();
		Point2D diff = new Point2D.Double(parentItransformMovingPoint
				.getX()
				- lastOrigin.getX(), parentItransformMovingPoint
				.getY()
				- lastOrigin.getY());
		for (Iterator i = selectedShapes.iterator(); i.hasNext();) {
			Object o = i.next();
			if (local)
				return;
			if (o instanceof CanvasElement)
				((CanvasElement) o).moveBy(diff);
			if (local)
				break;
		}
		super.moveSelection(fast);
	}

}
