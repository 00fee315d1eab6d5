/*
 * Keeps the handles of the one object being edited and turns mouse drags on them into changes of
 * that object. setActive swaps the single current controller, and its overlay painter on the
 * canvas, for another. attach binds a controller to an object, rebuilds its handles through the
 * initHandles and updateHandles hooks, and places them. handleMouse must first be called with
 * first set, which records the anchor and opens a compound edit. Later drags resize through the
 * handle under the press or move the whole frame, and the release closes the edit and commits it
 * through EditManager.
 */
package renvelia.edit.controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

import renvelia.cell.BasicFigure;
import renvelia.component.EditorPanel;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.edit.tool.EditManager;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;
import renvelia.util.DoubleDimension;

/**
 * Edits the selected object with handles: dragging a handle resizes or turns
 * the object, dragging elsewhere moves it. One controller is active at a
 * time; a drag is one undoable step.
 */
public abstract class EditController {

	/**
	 * The controller whose painter is on the canvas; only setActive changes it.
	 */
	private static EditController current;

	protected final Vector<Handle> handles = new Vector<Handle>();
	protected Handle activeHandle;
	protected boolean altFlow;
	/**
	 * Page point of the last mouse event of the drag; each drag measures from here and then
	 * replaces it, so dx and dy are steps, not totals.
	 */
	protected Point2D anchorPoint;
	/**
	 * Open while a drag lasts: created on the press, then ended and handed on at the release.
	 */
	protected CompoundEdit compoundEdit;
	protected CanvasElement element;
	protected BasicFigure editedFigure;
	/**
	 * After attach, editTarget, handleFrame and viewerHost are the same frame.
	 */
	protected HandleFrame editTarget;
	protected HandleFrame handleFrame;
	protected HandleFrame viewerHost;
	/**
	 * State edit of the element, opened by beginEdits and closed by endEdits; endEdits needs
	 * beginEdits to have run first.
	 */
	private RefreshingStateEdit targetEdit;

	/** Paints the handles on the canvas overlay, at the places getHandleAt finds them. */
	final CanvasElement painter = new CanvasElement() {
		public void paint(Graphics g) {
			// Handle bounds are kept relative to the frame origin, so each square is shifted by
			// it: a size-6 handle at (0,0) on an origin of (100,50) fills the square from (97,47)
			// to (103,53).
			Point2D origin = editTarget.getOrigin();
			g.setColor(Color.black);
			for (Handle handle : handles) {
				Rectangle2D r = handle.getBounds();
				((Graphics2D) g).fill(new Rectangle2D.Double(origin.getX() + r.getX(), origin.getY() + r.getY(), r.getWidth(), r.getHeight()));
			}
		}
	};

	public static EditController getCurrent() {
		return current;
	}

	/** Makes the given handles the active ones and shows them on the canvas instead of the previous ones. */
	public static void setActive(EditController controller) {
		// getInstance(false) may give null; then no painter is moved, but current below still
		// changes.
		EditorPanel editor = EditorPanel.getInstance(false);
		if (editor != null) {
			if (current != null) {
				editor.getCanvasModel().removeChild(current.painter);
			}
			if (controller != null) {
				editor.getCanvasModel().addChild(controller.painter);
			}
		}
		current = controller;
	}

	/** Puts the handles on the given object. */
	public void attach(AnnotationPainter painter) {
		element = painter;
		// Only a BasicFigure can be rotated; for any other figure editedFigure stays null and
		// rotate only refreshes the handles.
		editedFigure = painter.getFigure() instanceof BasicFigure ? (BasicFigure) painter.getFigure() : null;
		editTarget = new HandleFrame(painter);
		handleFrame = editTarget;
		viewerHost = editTarget;
		// Clearing before initHandles stops handles of a previous object from staying; the
		// subclass hook then adds fresh ones and refreshHandles places them.
		handles.clear();
		initHandles();
		refreshHandles();
	}

	protected void initHandles() {
	}

	protected void updateHandlePositions() {
	}

	public void updateHandles() {
	}

	public void resizeBy(Handle handle, double dx, double dy) {
	}

	public void addHandle(Handle handle) {
		// A handle already in the list, by equals, is not added twice.
		if (!handles.contains(handle)) {
			handles.add(handle);
		}
	}

	public void removeHandle(Handle handle) {
		handles.remove(handle);
	}

	public Cursor getMoveCursor() {
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}

	/** The centre of the edited object, around which it turns. */
	public Point2D getPivot() {
		Point2D origin = editTarget.getOrigin();
		DoubleDimension size = editTarget.getExtent();
		// Example: origin (10,20) and size 40 by 30 give the pivot (30,35).
		return new Point2D.Double(origin.getX() + size.getWidth() / 2, origin.getY() + size.getHeight() / 2);
	}

	public void moveBy(double dx, double dy, boolean fast) {
		// The frame moves first; moveSelection then brings the element to the frame's new offset.
		editTarget.moveBy(dx, dy);
		moveSelection(fast);
	}

	public void rotate(double angle) {
		Point2D pivot = getPivot();
		if (editedFigure != null) {
			editedFigure.rotate(angle, pivot.getX(), pivot.getY());
		}
		refreshHandles();
	}

	public void refreshHandles() {
		// Before attach there is no frame, so nothing is updated.
		if (editTarget != null) {
			updateHandles();
			updateHandlePositions();
		}
	}

	public void refreshState() {
		EditorPanel editor = EditorPanel.getInstance(false);
		if (editor != null) {
			editor.getCanvas().repaint();
		}
	}

	/** Brings the edited object to its frame, which moveBy has moved. */
	protected void moveSelection(boolean fast) {
		// The element goes to the absolute offset of the frame's transform, not moved by the delta
		// a second time.
		Point2D to = editTarget.getTransform().getOffset();
		element.moveTo(to.getX(), to.getY());
		refreshHandles();
		// A fast move skips the canvas repaint.
		if (!fast) {
			refreshState();
		}
	}

	protected void beginEdits(String name) {
		// Opened before anything changes and added to the compound edit, which must already exist.
		targetEdit = new RefreshingStateEdit(element, name, true);
		compoundEdit.addEdit(targetEdit);
	}

	protected void endEdits() {
		targetEdit.end();
	}

	/** The handle at the given point of the page, or null. */
	public Handle getHandleAt(Point2D p) {
		// The page point is made relative to the frame origin, the space the handle bounds are
		// kept in; where handles overlap, the first in list order wins.
		Point2D origin = editTarget.getOrigin();
		for (Handle handle : handles) {
			if (handle.contains(new Point2D.Double(p.getX() - origin.getX(), p.getY() - origin.getY()))) {
				return handle;
			}
		}
		return null;
	}

	/**
	 * Follows a drag: a press grabs the handle under the mouse (or the object
	 * itself), a drag resizes, turns or moves it, the release hands the whole
	 * drag to the edit manager as one step.
	 */
	public void handleMouse(MouseEvent e, boolean first) {
		Point2D p = e.getPoint();
		if (first) {
			// The press only records; nothing moves until the first drag.
			anchorPoint = p;
			activeHandle = getHandleAt(p);
			// Created before beginEdits, which adds the element's edit to it.
			compoundEdit = new CompoundEdit();
			beginEdits(null);
			return;
		}
		// Press at (10,10) and drag to (14,12) gives dx 4 and dy 2; a next drag to (15,12) then
		// gives dx 1, dy 0.
		double dx = p.getX() - anchorPoint.getX();
		double dy = p.getY() - anchorPoint.getY();
		if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			endEdits();
			// The inner edit is ended before the compound that holds it, and the compound before
			// EditManager takes it; commit then hands it on together with any other pending edits.
			compoundEdit.end();
			EditManager.getInstance().addEdit(compoundEdit);
			EditManager.getInstance().commit();
			compoundEdit = null;
			activeHandle = null;
			refreshState();
			return;
		}
		// With no handle under the press, the drag moves the object instead.
		if (activeHandle != null) {
			resizeBy(activeHandle, dx, dy);
			refreshHandles();
			refreshState();
		} else {
			moveBy(dx, dy, false);
		}
		anchorPoint = p;
	}
}
