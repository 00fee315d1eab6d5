/*
 * One shared instance owns the current EditTool, forwards every canvas mouse and key event to it,
 * and falls back to a SelectionTask. Edits collect in a pending list, and each is announced to the
 * edit listeners as it is added. commit wraps the list in one CompoundEdit for the EditHandler,
 * while undoEdit can take back the newest edit before that. The selection and content calls go
 * straight through to the handler when it is also an EditTarget.
 */
package renvelia.edit.tool;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.UUID;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import renvelia.diagram.node.ImageBox;
import renvelia.document.ContainerNode;
import renvelia.edit.handler.EditHandler;
import renvelia.edit.task.SelectionTask;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

/**
 * The mouse and key handler of the page editor. It passes the canvas events
 * to the current tool (the selection tool unless a drawing or placing tool
 * was chosen), keeps the edits made since the last commit and hands them to
 * the editor's handler on commit.
 */
public class EditManager implements MouseListener, MouseMotionListener, KeyListener, EditorPanel {

	private static EditManager instance;

	/**
	 * Made without a view, so it finds its editor through the event's component or the manager's
	 * panel.
	 */
	private final EditTool defaultTool = new SelectionTask(null);
	private EditTool current = defaultTool;
	private EditHandler handler;
	private final Vector<UndoableEdit> edits = new Vector<UndoableEdit>();
	private final Vector<EditListener> listeners = new Vector<EditListener>();

	public static EditManager getInstance() {
		if (instance == null) {
			// Created on first use and then kept, since nothing shown resets it.
			instance = new EditManager();
		}
		return instance;
	}

	/**
	 * Readies an object for the editor before it goes on a page: it gets an
	 * id of its own if it has none.
	 */
	public static void install(AnnotationPainter painter) {
		// An id already set is kept; only a missing one gets a random UUID string.
		if (painter.getId() == null) {
			painter.setId(UUID.randomUUID().toString());
		}
	}

	// ---- tools ----

	public EditTool getCurrent() {
		return current;
	}

	public void setCurrent(EditTool tool) {
		// Setting the current tool again does nothing, and null stands for the default tool. With
		// the default current, setCurrent(null) still deactivates and reactivates it, since null
		// differs from current.
		if (tool == current) {
			return;
		}
		// The old tool is deactivated before the new one is activated, so the base deactivate
		// erases its outline first.
		current.deactivate();
		current = tool == null ? defaultTool : tool;
		current.activate();
	}

	public EditTool getCurrentTool() {
		return current;
	}

	public EditTool getTask() {
		return current;
	}

	public void setTask(EditTool task) {
		setCurrent(task);
	}

	public EditTool getDefaultTool() {
		return defaultTool;
	}

	/** Goes back to the default tool. */
	public void clearTool() {
		setCurrent(defaultTool);
	}

	/** Commits the pending edits and goes back to the default tool. */
	public void clear() {
		// Committing before switching keeps the edits made under the old tool in their own step.
		commit();
		clearTool();
	}

	/**
	 * Makes the editor ready for input: the canvas takes the keyboard focus
	 * so that the keys reach the current tool.
	 */
	public void activate() {
		current.activate();
		if (handler != null) {
			// Without a handler there is no canvas to focus.
			handler.getPanel().getCanvas().requestFocusInWindow();
		}
	}

	// ---- handler ----

	public void setHandler(EditHandler handler) {
		this.handler = handler;
	}

	public EditHandler getCurrentHandler() {
		return handler;
	}

	public EditTarget getCurrentEditor() {
		// The handler itself when it also implements EditTarget, otherwise null.
		return handler instanceof EditTarget ? (EditTarget) handler : null;
	}

	renvelia.component.EditorPanel getPanel() {
		return handler == null ? null : handler.getPanel();
	}

	// ---- edits ----

	public void addEditListener(EditListener listener) {
		listeners.add(listener);
	}

	public void removeEditListener(EditListener listener) {
		listeners.remove(listener);
	}

	public void addEdit(UndoableEdit edit) {
		// Listeners hear of the edit only after it has joined the pending list.
		edits.add(edit);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).editAdded(edit);
		}
	}

	/** Carries the edit out and keeps it with the pending edits. */
	public void execute(Edit edit) {
		// perform runs first, and the edit is kept only after it returns, so one that throws is
		// not kept.
		edit.perform();
		addEdit(edit);
	}

	public Object peekEdit() {
		// Newest pending edit, or null when none is pending, as after a commit.
		return edits.isEmpty() ? null : edits.lastElement();
	}

	public Edit getCurrentEdit() {
		Object edit = peekEdit();
		return edit instanceof Edit ? (Edit) edit : null;
	}

	/** Takes back the last pending edit. */
	public void undoEdit() {
		if (edits.isEmpty()) {
			return;
		}
		// The newest edit leaves the list even when it cannot be undone.
		UndoableEdit edit = edits.remove(edits.size() - 1);
		if (edit.canUndo()) {
			edit.undo();
		}
	}

	/** Hands the pending edits to the handler as one undoable step. */
	public void commit() {
		// With nothing pending, no empty step is made.
		if (edits.isEmpty()) {
			return;
		}
		CompoundEdit step = new CompoundEdit();
		for (int i = 0; i < edits.size(); i++) {
			step.addEdit(edits.get(i));
		}
		step.end();
		edits.clear();
		// The list is emptied before the handler check, so without a handler the step is not kept
		// anywhere.
		if (handler != null) {
			handler.addEdit(step);
		}
	}

	// ---- the current editor ----

	private EditorPanel editor() {
		// The calls below need a current handler that is also an EditorPanel of this package.
		return (EditorPanel) getCurrentEditor();
	}

	public void clearSelection() {
		editor().clearSelection();
	}

	public void addSelection(ContainerNode node) {
		editor().addSelection(node);
	}

	public void setSelection(CanvasElement element) {
		editor().setSelection(element);
	}

	public void addEntity(ContainerNode node) {
		editor().addEntity(node);
	}

	public void selectEntity(ContainerNode node) {
		editor().selectEntity(node);
	}

	public void imageChanged(ImageBox box) {
		editor().imageChanged(box);
	}

	public void refresh() {
		editor().refresh();
	}

	// ---- events, passed to the current tool ----

	public void mouseClicked(MouseEvent e) {
		current.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {
		current.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		current.mouseReleased(e);
	}

	public void mouseEntered(MouseEvent e) {
		current.mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		current.mouseExited(e);
	}

	public void mouseDragged(MouseEvent e) {
		current.mouseDragged(e);
	}

	public void mouseMoved(MouseEvent e) {
		current.mouseMoved(e);
	}

	public void keyTyped(KeyEvent e) {
		current.keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		// Escape leaves a non-default tool and is not passed on; with the default tool it reaches
		// the tool like any other key.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && current != defaultTool) {
			clearTool();
			return;
		}
		current.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		current.keyReleased(e);
	}
}
