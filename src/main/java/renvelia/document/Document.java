/*
 * Defines the editable document model the rest of the program works through. It exposes a root
 * container node, a modified flag that clearModified resets, and undo and redo built on Swing
 * UndoableEdit objects with labels. It also covers node insertion, moving and removal under a
 * parent container, selection and change counts, and two notification channels: DocumentObserver
 * for content changes and DocumentEventListener for project lifecycle events.
 */
package renvelia.document;

import java.util.Collection;

import javax.swing.undo.UndoableEdit;

public interface Document {

	public ContainerNode getRootNode();

	public boolean isDirty();

	public void clearModified();

	public void addEdit(UndoableEdit undoableedit);

	public boolean canUndo();

	public boolean canRedo();

	public void undo();

	public void redo();

	public String getUndoLabel();

	public String getRedoLabel();

	public void insertNodes(ContainerNode node, Collection collection);

	public boolean insertNodesAt(ContainerNode node, Collection collection,
			int i);

	public void moveNodeBefore(ContainerNode node, ContainerNode node1);

	public void insertNodesAfter(ContainerNode node, Collection collection,
			ContainerNode node1);

	public boolean removeNodes(ContainerNode node, Collection collection);

	public boolean isEmpty();

	public void addObserver(DocumentObserver documentobserver);

	public boolean isSaved();

	public boolean hasFlag(String s);

	public void selectAll();

	public void clearSelection();

	public void addListener(DocumentEventListener documenteventlistener);

	public void removeListener(DocumentEventListener documenteventlistener);

	public int getSelectionCount();

	public int getChangeCount();

	public ScreenshotProject getSelectionModel();

	public void refresh();
}
