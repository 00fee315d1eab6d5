/*
 * Holds the root Document3 and the project, and records insert, move and remove operations as
 * CompoundEdits in an undo history with no size limit. Every recorded edit, commit, undo or redo
 * marks the document modified, and that fires onProjectModified to the listeners. setCurrentEdit
 * opens a group that addEdit routes into until commit hands it to the history. Listeners and
 * observers are kept without duplicates and are notified from copies of their lists. Many
 * accessors are aliases of root, project or fireModified.
 */
package renvelia.document;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import renvelia.document.edit.InsertEdit;
import renvelia.document.edit.MoveEdit;
import renvelia.document.edit.RemoveEdit;

/**
 * Controller of an open document tree: structural edits with undo and redo,
 * the modified state, and the listeners and observers told about changes.
 */
public class DocumentController implements Document {

	/**
	 * May be null; getWidth, getHeight and isEmpty then report 0 or empty instead of failing.
	 */
	private Document3 root;
	private ScreenshotProject project;
	private final UndoManager undoManager = new UndoManager();
	/**
	 * While this is non-null, addEdit collects into it instead of the history.
	 */
	private CompoundEdit currentEdit;
	private final Vector<DocumentEventListener> listeners = new Vector<DocumentEventListener>();
	private final Vector<DocumentObserver> observers = new Vector<DocumentObserver>();
	/**
	 * setModified keeps these two opposite, but a new controller reports neither dirty nor saved
	 * until setModified is first called.
	 */
	private boolean dirty;
	private boolean saved;

	public DocumentController() {
		// A negative limit tells UndoManager to keep any number of edits.
		undoManager.setLimit(-1);
	}

	public Document3 getRootNode() {
		return root;
	}

	protected void setRootNode(Document3 root) {
		this.root = root;
	}

	public Document3 getRoot() {
		return root;
	}

	public Document3 getRootDocument() {
		return root;
	}

	public Document3 getSelectedContext() {
		return root;
	}

	public ScreenshotProject getSelectionModel() {
		return project;
	}

	public ScreenshotProject getProject() {
		return project;
	}

	protected void setProject(ScreenshotProject project) {
		this.project = project;
	}

	public int getWidth() {
		return root == null ? 0 : root.getWidth();
	}

	public int getHeight() {
		return root == null ? 0 : root.getHeight();
	}

	public int getPageWidth() {
		return getWidth();
	}

	public int getPageHeight() {
		return getHeight();
	}

	public int getSelectionCount() {
		return getWidth();
	}

	public int getChangeCount() {
		return getHeight();
	}

	public boolean isEmpty() {
		return root == null || root.getChildCount() == 0;
	}

	// ---- modified state ----

	public boolean isDirty() {
		return dirty;
	}

	public boolean isModified() {
		return isDirty();
	}

	/**
	 * Only setting true fires listeners; clearing the flag is silent.
	 */
	public void setModified(boolean modified) {
		dirty = modified;
		saved = !modified;
		if (modified) {
			fireModified();
		}
	}

	public void markModified() {
		setModified(true);
	}

	/**
	 * Marks the project changed: its callers (colour, profile, recorded
	 * shots) call it as they change the project; markUnmodified() cleans.
	 */
	public void clearModified() {
		markModified();
	}

	public boolean isSaved() {
		return saved;
	}

	public boolean hasFlag(String name) {
		// True only when the root has attributes and the named one is non-null; a missing root or
		// attribute set gives false.
		return root != null && root.getAttributes() != null && root.getAttributes().getAttribute(name) != null;
	}

	// ---- undo ----

	public void addEdit(UndoableEdit edit) {
		// In both branches the document is marked modified at once, even while a group is still
		// open.
		if (currentEdit != null) {
			currentEdit.addEdit(edit);
		} else {
			undoManager.addEdit(edit);
		}
		markModified();
	}

	/**
	 * Starts collecting the following edits into one undoable step.
	 */
	public void setCurrentEdit(CompoundEdit edit) {
		// Null starts a fresh group. A call while another group is open replaces it without
		// committing it.
		currentEdit = edit != null ? edit : new CompoundEdit();
	}

	/**
	 * Ends the step started by setCurrentEdit and hands it to the undo history.
	 */
	public void commit() {
		if (currentEdit != null) {
			CompoundEdit edit = currentEdit;
			currentEdit = null;
			// end() must come before the history takes the group, because a CompoundEdit still in
			// progress refuses undo and redo.
			edit.end();
			undoManager.addEdit(edit);
		}
		// Marks the document modified even when no group was open.
		markModified();
	}

	public boolean canUndo() {
		return undoManager.canUndo();
	}

	public boolean canRedo() {
		return undoManager.canRedo();
	}

	public void undo() {
		// The canUndo check avoids UndoManager's exception, and the document is marked modified
		// only when something was undone.
		if (canUndo()) {
			undoManager.undo();
			markModified();
		}
	}

	public void redo() {
		if (canRedo()) {
			undoManager.redo();
			markModified();
		}
	}

	public String getUndoLabel() {
		return undoManager.getUndoPresentationName();
	}

	/** The label of its only caller, the Undo command. */
	public String getRedoLabel() {
		return getUndoLabel();
	}

	/**
	 * Drops the open group and the whole history, but leaves the modified flags as they are.
	 */
	protected void discardEdits() {
		currentEdit = null;
		undoManager.discardAllEdits();
	}

	// ---- structural edits ----

	public void insertNodes(ContainerNode parent, Collection nodes) {
		insertNodesAt(parent, nodes, parent.getChildCount());
	}

	public boolean insertNodesAt(ContainerNode parent, Collection nodes, int index) {
		// A rejected insert returns false and records no edit.
		if (!canInsert(parent, nodes, index)) {
			return false;
		}
		CompoundEdit edit = new CompoundEdit();
		int at = index;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ContainerNode node = (ContainerNode) it.next();
			parent.insertChild(node, at);
			edit.addEdit(new InsertEdit(parent, node, parent.indexOfChild(node)));
			// The next node goes right after the one just placed, so collection order is kept. For
			// example, index 2 with nodes A and B puts A at 2, then B at 3.
			at = parent.indexOfChild(node) + 1;
		}
		edit.end();
		// The whole batch becomes one undo step; an empty collection still records an empty step
		// and marks the document modified.
		addEdit(edit);
		return true;
	}

	public void insertNodesAfter(ContainerNode parent, Collection nodes, ContainerNode predecessor) {
		// A null predecessor inserts at the front.
		insertNodesAt(parent, nodes, predecessor == null ? 0 : parent.indexOfChild(predecessor) + 1);
	}

	public void insertPages(Document3 document, Vector pages, int index) {
		insertNodesAt(document, pages, index);
	}

	/**
	 * Tells whether the nodes may go under parent at index: none of them may
	 * be the parent or one of its ancestors.
	 */
	public boolean canInsert(ContainerNode parent, Collection nodes, int index) {
		// The index may equal the child count, which appends, but it may not go past it.
		if (parent == null || nodes == null || index < 0 || index > parent.getChildCount()) {
			return false;
		}
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ContainerNode node = (ContainerNode) it.next();
			// Rejects a node that is the parent itself or for which containsDescendant(parent)
			// holds.
			if (node == parent || node.containsDescendant(parent)) {
				return false;
			}
		}
		return true;
	}

	public void moveNodeBefore(ContainerNode node, ContainerNode successor) {
		ContainerNode parent = node.getParent();
		int oldIndex = parent.indexOfChild(node);
		parent.removeChild(node);
		// The successor's index is looked up after removal. For example, moving A before C in
		// A,B,C records old index 0, removes A to leave B,C, finds C at 1 and gives B,A,C. A null
		// successor appends at the end.
		parent.insertChild(node, successor == null ? parent.getChildCount() : parent.indexOfChild(successor));
		addEdit(new MoveEdit(parent, node, oldIndex));
	}

	public void movePages(Document3 document, Vector pages, Page successor) {
		CompoundEdit edit = new CompoundEdit();
		for (Iterator it = pages.iterator(); it.hasNext();) {
			ContainerNode page = (ContainerNode) it.next();
			// A page cannot be placed before itself, so it is skipped.
			if (page == successor) {
				continue;
			}
			int oldIndex = document.indexOfChild(page);
			document.removeChild(page);
			// Pages are placed one after another just before successor, so they end in list order.
			// For example, [X,Y] before S gives X,Y,S.
			document.insertChild(page, successor == null ? document.getChildCount() : document.indexOfChild(successor));
			edit.addEdit(new MoveEdit(document, page, oldIndex));
		}
		edit.end();
		addEdit(edit);
	}

	public boolean removeNodes(ContainerNode parent, Collection nodes) {
		// Null or empty input returns false and records nothing.
		if (parent == null || nodes == null || nodes.isEmpty()) {
			return false;
		}
		CompoundEdit edit = new CompoundEdit();
		// The loop runs over a copy, so it is unaffected if removing children changes the passed
		// collection.
		for (Iterator it = new Vector(nodes).iterator(); it.hasNext();) {
			// Each entry is replaced by findChildUnder(parent); entries that give null are skipped
			// without failing.
			ContainerNode node = ((ContainerNode) it.next()).findChildUnder(parent);
			if (node == null) {
				continue;
			}
			edit.addEdit(new RemoveEdit(parent, node));
			parent.removeChild(node);
		}
		edit.end();
		addEdit(edit);
		// Returns true even when no entry matched.
		return true;
	}

	/**
	 * Removes the nodes from their parents in one undoable step.
	 */
	public void setContext(Object owner, Vector nodes) {
		CompoundEdit edit = new CompoundEdit();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ContainerNode node = (ContainerNode) it.next();
			ContainerNode parent = node.getParent();
			// Nodes without a parent are skipped.
			if (parent != null) {
				edit.addEdit(new RemoveEdit(parent, node));
				parent.removeChild(node);
			}
		}
		edit.end();
		addEdit(edit);
	}

	/**
	 * Adds node under parent as one undoable step.
	 */
	public void select(ContainerNode parent, ContainerNode node) {
		Vector nodes = new Vector(1);
		nodes.add(node);
		// Appends at the end of parent; a node canInsert rejects is dropped silently, since the
		// result is ignored.
		insertNodes(parent, nodes);
	}

	// ---- listeners ----

	public void addListener(DocumentEventListener listener) {
		// contains uses equals, so a listener equal to one already added is ignored.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DocumentEventListener listener) {
		listeners.remove(listener);
	}

	public void attach(DocumentEventListener view) {
		addListener(view);
	}

	public void detach(DocumentEventListener view) {
		removeListener(view);
	}

	public void addObserver(DocumentObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	protected Vector<DocumentEventListener> getListeners() {
		// Callers iterate this copy, so a listener may add or remove itself during a fire without
		// a ConcurrentModificationException.
		return new Vector<DocumentEventListener>(listeners);
	}

	/**
	 * Tells the listeners that the document changed.
	 */
	public void fireModified() {
		ProjectEvent event = new ProjectEvent(this);
		for (DocumentEventListener listener : getListeners()) {
			listener.onProjectModified(event);
		}
	}

	/**
	 * Changes neither the dirty nor the saved flag.
	 */
	public void fireSaved() {
		ProjectEvent event = new ProjectEvent(this);
		for (DocumentEventListener listener : getListeners()) {
			listener.onProjectSaved(event);
		}
	}

	/**
	 * Tells the listeners that the document is being closed.
	 */
	public void selectAll() {
		ProjectEvent event = new ProjectEvent(this);
		for (DocumentEventListener listener : getListeners()) {
			listener.onProjectClosed(event);
		}
	}

	/**
	 * Tells the observers to bring themselves up to date with the document.
	 */
	public void refresh() {
		// Copied for the same reason as getListeners.
		for (DocumentObserver observer : new Vector<DocumentObserver>(observers)) {
			observer.onDocumentChanged(this);
		}
	}

	/**
	 * Fires onProjectModified without setting the dirty flag, unlike markModified; the four
	 * methods below behave the same.
	 */
	public void notifyChanged() {
		fireModified();
	}

	public void clearSelection() {
		fireModified();
	}

	public void update() {
		fireModified();
	}

	public void updateView() {
		fireModified();
	}

	public void apply() {
		fireModified();
	}
}
