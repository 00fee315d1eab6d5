/*
 * Finds the object under a press, updates the editor's selection, and makes a fresh EditController
 * for it current. A press on a handle of the current controller instead hands that press, the
 * drags and the release to the controller. A plain drag moves every selected CanvasElement by the
 * mouse's step and keeps one state edit per moved object in a compound edit. The release ends that
 * edit and commits it as one step through EditManager.
 */
package renvelia.edit.task;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEditable;

import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.edit.controller.EditController;
import renvelia.edit.controller.MultiResizeHandles;
import renvelia.edit.controller.ResizeHandles;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTool;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

/**
 * The default tool of the page editor: a click selects the object under the
 * mouse (shift adds it to the selection) and puts the handles on it, a drag
 * moves the selected objects as one undoable step, a drag that starts on a
 * handle goes to the handles.
 */
public class SelectionTask extends EditTool {

	/**
	 * Node whose hits are searched; null means the editor's document model, and a press that hits
	 * nothing in it sets it back to null.
	 */
	private ContainerNode container;
	/**
	 * Page point of the last press or drag; null after a release, so a drag without a press moves
	 * nothing.
	 */
	private Point2D.Double last;
	/**
	 * Open from the first drag to the release; null means no move is under way.
	 */
	private CompoundEdit move;
	private Vector<RefreshingStateEdit> moved;
	/**
	 * Controller that took the press on one of its handles; it gets the drag and release events
	 * until the release clears it.
	 */
	private EditController resizing;

	public SelectionTask(Component view) {
		super(view);
	}

	/** Sets the node whose objects are hit until a press misses it; by default the drawing of the current page. */
	public void setContainer(ContainerNode container) {
		this.container = container;
	}

	private ContainerNode getContainer(EditorPanel editor) {
		return container != null ? container : editor.getDocumentModel();
	}

	public void select(ContainerNode node) {
		EditorPanel editor = getEditor(view);
		editor.clearSelection();
		editor.addSelection(node);
		attachHandles(editor.getSelection(), node);
		editor.repaint();
	}

	/** Makes handles for the object just selected the active ones; several selected objects are edited together. */
	private void attachHandles(Collection selection, ContainerNode selected) {
		EditController handles = null;
		if (selected instanceof AnnotationPainter) {
			// With more than one object selected, a MultiResizeHandles covers all of them,
			// otherwise a ResizeHandles is used; either way it attaches to the pressed object.
			handles = selection.size() > 1 ? new MultiResizeHandles(selection) : new ResizeHandles();
			handles.attach((AnnotationPainter) selected);
		}
		// Any other object, or none, leaves no controller active, which also takes the old handles
		// off the canvas.
		EditController.setActive(handles);
	}

	public void mousePressed(MouseEvent e) {
		EditorPanel editor = getEditor(e.getComponent());
		ContainerNode model = getContainer(editor);
		if (editor == null || model == null) {
			return;
		}
		last = toPage(e);
		EditController handles = EditController.getCurrent();
		// Handles are checked before objects, so a press on a handle lying over another object
		// still goes to the handles.
		if (handles != null && handles.getHandleAt(last) != null) {
			resizing = handles;
			resizing.handleMouse(e, true);
			return;
		}
		Vector hits = new Vector();
		model.collectHits(hits, last);
		// A miss inside a set container drops it and runs the press again against the whole
		// drawing; the retry cannot recurse further because container is now null.
		if (hits.isEmpty() && container != null) {
			container = null;
			mousePressed(e);
			return;
		}
		ContainerNode hit = hits.isEmpty() ? null : (ContainerNode) hits.get(0);
		// A miss clears the selection unless shift is held. A hit on an unselected object adds it,
		// replacing the selection without shift. A hit on an object already selected leaves the
		// selection as it is, so a drag moves the whole group.
		if (hit == null) {
			if (!e.isShiftDown()) {
				editor.clearSelection();
			}
		} else if (!editor.isSelected(hit)) {
			if (!e.isShiftDown()) {
				editor.clearSelection();
			}
			editor.addSelection(hit);
		}
		// Handles are rebuilt on every press, even when the selection did not change.
		attachHandles(editor.getSelection(), hit);
		editor.repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if (resizing != null) {
			resizing.handleMouse(e, false);
			return;
		}
		EditorPanel editor = getEditor(e.getComponent());
		if (last == null || editor == null) {
			return;
		}
		Collection selection = editor.getSelection();
		// The edits are made on the first drag, before the first move, one per selected
		// CanvasElement; other selected nodes are neither recorded nor moved.
		if (move == null) {
			move = new CompoundEdit();
			moved = new Vector<RefreshingStateEdit>();
			for (Iterator i = selection.iterator(); i.hasNext();) {
				Object o = i.next();
				if (o instanceof CanvasElement) {
					RefreshingStateEdit edit = new RefreshingStateEdit((StateEditable) o, true);
					moved.add(edit);
					move.addEdit(edit);
				}
			}
		}
		Point2D.Double p = toPage(e);
		// Each drag moves by the step since the last event: from (10,10) to (13,11) moves by
		// (3,1), and the next step counts from (13,11).
		for (Iterator i = selection.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof CanvasElement) {
				((CanvasElement) o).moveBy(p.x - last.x, p.y - last.y);
			}
		}
		last = p;
		editor.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		// Cleared first, so a later drag without a new press moves nothing.
		last = null;
		if (resizing != null) {
			resizing.handleMouse(e, false);
			resizing = null;
			return;
		}
		// A click without a drag made no edit, so nothing is committed.
		if (move == null) {
			return;
		}
		// Each state edit is ended before the compound edit that holds them.
		for (RefreshingStateEdit edit : moved) {
			edit.end();
		}
		move.end();
		EditManager manager = EditManager.getInstance();
		manager.addEdit(move);
		manager.commit();
		move = null;
		moved = null;
	}
}
