/*
 * Tracks a selection of nodes under an owner ContainerNode inside a DocumentController and moves
 * that selection through a system Clipboard. setContext must be given a controller before the
 * selection methods are used, because without one the selection vector is null. Cut, copy and
 * paste all go through copyItems, which maps each selected node to its child under the owner,
 * optionally clones it, places the result on the clipboard and refreshes PasteItemsAction. A
 * project modification prunes the selection to nodes still under the owner; other project events
 * only repaint, and node events do nothing here.
 */
package renvelia.component;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import renvelia.command.action.PasteItemsAction;
import renvelia.document.ContainerNode;
import renvelia.document.DocumentController;
import renvelia.document.DocumentEventListener;
import renvelia.document.ProjectEvent;
import qarbon.common.exception.QExceptionManager;

/** Abstracts the interface for an object that has a selection of documents.
 *
 *
 */
@SuppressWarnings("serial")
public abstract class SelectionPanel extends BasePanel implements DocumentEventListener {

    //-------Data Members---------------------------
    private ContainerNode owner;
    private DocumentController tree;
    private int index = 0;
    /**
     * Null whenever no controller is set; isSelectionEmpty treats null as empty, but most other
     * selection methods expect a vector.
     */
    private Vector selection;
    //-------Methods--------------------------------

    public SelectionPanel() {
        // Starts with no controller, so the selection stays null until setContext receives one.
        this.setContext(null, null);
    }

    /** Sets the context of this object, regarding the tree and the node
     * in the tree where the panel is rooted.
     */
    public void setContext(DocumentController tree, ContainerNode owner) {
        // Each call with a controller replaces the selection with a new empty vector, dropping the
        // previous one.
        this.tree = tree;
        this.owner = owner;
        if (this.tree != null) {
            selection = new Vector();
        } else {
            selection = null;
        }
    }

    public void clearContext() {
        this.selection = null;
        this.tree = null;
        this.owner = null;
    }

    public ContainerNode getOwner() {
        return owner;
    }

    public void setOwner(ContainerNode owner) {
        this.owner = owner;
    }

    public int getIndex() {
        // Clamps the stored index to the last child of the root and saves the clamped value; for
        // example, with 3 children an index of 5 becomes 2, and with no children the result is -1.
        int max = tree.getRootNode().getChildCount();
        if (index >= max) {
            index = max - 1;
        }
        return index;
    }

    public int getCurrentIndex() {
        return this.getIndex();
    }

    public Collection getSelection() {
        return selection;
    }

    /**
     * 返回第一个选中的节点Node
     *
     * @return
     */
    public ContainerNode getFirstSelected() {
        ContainerNode first = null;
        // Expects a non-null selection; the first element added is returned.
        if (!selection.isEmpty()) {
            first = (ContainerNode) selection.elementAt(0);
        }
        return first;
    }

    public boolean isSelectionEmpty() {
        return (selection != null) ? selection.isEmpty() : true;
    }

    public boolean isEmpty() {
        return isSelectionEmpty();
    }

    public Collection getItems() {
        return getSelection();
    }

    public int getElementCount() {
        // Gives 0 when no owner is set.
        return (owner != null) ? owner.getChildCount() : 0;
    }

    public DocumentController getTree() {
        return tree;
    }

    /** Cuts the selection to the given clipboard.
     */
    public void cut(Clipboard clipboard) {
        if (selection != null) {
            // The nodes are copied uncloned before removal, so findChildUnder can still locate
            // them under the owner and the clipboard ends up holding the removed nodes themselves.
            this.copyItems(selection, clipboard, false);
            tree.removeNodes(owner, selection);
        }
    }

    /** Copies the selection to the given clipboard.
     */
    public void copy(Clipboard clipboard) {
        if (selection != null) {
            this.copyItems(selection, clipboard, true);
        }
    }

    /**
     * Copies items in Selection to Clipboard.
     */
    protected void copyItems(Vector selection, Clipboard clipboard, boolean clone) {
        // Does nothing for a null selection.
        if (selection == null) {
            return;
        }
        Vector items = new Vector(selection.size());
        for (Iterator it = selection.iterator(); it.hasNext();) {
            ContainerNode toCopy = (ContainerNode) it.next();
            toCopy = toCopy.findChildUnder(owner);
            // If any node has no child under the owner, the method returns at once, discarding the
            // items gathered so far and leaving the clipboard unchanged.
            if (toCopy == null) {
                return;
            }
            if (clone) {
                toCopy = (ContainerNode) toCopy.clone();
            }
            items.add(toCopy);
        }
        // The same object is passed as both the contents and the clipboard owner.
        QClipboardSelection selCopy = new QClipboardSelection(items);
        clipboard.setContents(selCopy, selCopy);
        // Lets the paste action update its state from the new clipboard contents.
        PasteItemsAction.INSTANCE.updateState();
    }

    public boolean canSelect(Vector selection) {
        return  true;
    }

    /**
     * Pastes the content of the given clipboard into the selected directory.
     */
    public void paste(Clipboard clipboard) {
        Transferable transferable = clipboard.getContents(null);
        Vector selection;
        try {
            selection = (Vector) transferable.getTransferData(null);
            if (this.canPaste(selection)) {
                if (selection != null) {
                    // Inserts at the current index and then puts clones of the inserted nodes back
                    // on the clipboard, so a later paste inserts fresh copies rather than the same
                    // instances.
                    tree.insertNodesAt(owner, selection, this.getCurrentIndex());
                    this.copyItems(selection, clipboard, true);
                }
            }
        } catch (UnsupportedFlavorException | IOException exc) {
            // Clipboard read failures are passed to the exception manager and nothing is inserted.
            QExceptionManager.getInstance().handle(exc);
        }
    }

    protected boolean canPaste(Vector selection) {
        // Uses the same clamped index that paste inserts at.
        return tree.canInsert(owner, selection,  this.getCurrentIndex());
    }

    /**
     * Tests if the specified item is selected.
     *
     * @param node
     * @return
     */
    public boolean isSelected(ContainerNode node) {
        return selection.contains(node);
    }

    /**
     * 清除所有选中的信息
     */
    public void clearSelection() {
        selection.clear();
    }

    /**
     * 将node加入到选中列表.
     *
     * @param node
     */
    public void addSelection(ContainerNode node) {
        selection.add(node);
    }

    /**
     * 将node移除离开选中列表.
     *
     * @param node
     */
    public void removeSelection(ContainerNode node) {
        selection.remove(node);
    }

    public void deleteSelection() {
        // Removes every selected node from the tree, but the selection vector itself keeps its
        // entries.
        this.tree.removeNodes(this.owner, this.selection);
    }

    /** Loads the selection from the owner.
     */
    public void loadSelection() {
        // Requires a non-null owner; the selection becomes all direct children of the owner, in
        // iterator order.
        Iterator children = owner.childIterator();
        //reset selection..    
        selection = new Vector();
        while (children.hasNext()) {
            selection.add(children.next());
        }
    }

    public Vector cloneItems(Collection items) {
        return this.cloneItems(items, null, null);
    }

    /**
     * Clones each item in order; a null collection yields null and an empty one yields an empty
     * vector.
     */
    public Vector cloneItems(Collection items, DocumentController from, DocumentController to) {
        Vector cloned = null;
        if (items != null) {
            cloned = new Vector();
            for (Iterator it = items.iterator(); it.hasNext();) {
                ContainerNode node = (ContainerNode) it.next();
                node = (ContainerNode) node.clone();
                cloned.add(node);
            }
        }
        return cloned;
    }

    /*
     * Keeps only the selected nodes that are still contained in the owner.
     */
    public void filterSelection(ProjectEvent event1) {
        // Builds a new vector in the original order, keeping only nodes the owner still contains
        // at any depth, then repaints.
        Vector searched = new Vector();
        for (Iterator it = selection.iterator(); it.hasNext();) {
            ContainerNode child = (ContainerNode) it.next();
            if (owner.containsDescendant(child)) {
                searched.add(child);
            }
        }
        selection = searched;
        repaint();
    }

    public void onProjectOpened(ProjectEvent event) {
        onEvent2(event);
    }

    public void onProjectClosed(ProjectEvent event) {
        onEvent2(event);
    }

    public void onProjectSaved(ProjectEvent event) {
        onEvent2(event);
    }

    public void onProjectModified(ProjectEvent event) {
        // Only a modification prunes the selection; the other project events just repaint.
        filterSelection(event);
    }

    public void onProjectRenamed(ProjectEvent event) {
        onEvent2(event);
    }

    /** Brings the panel up to date after an event of its document other than a change. */
    public void onEvent2(ProjectEvent event) {
        repaint();
    }

    /**
     * These node-level callbacks do nothing here; subclasses can override them.
     */
    public void documentReloaded(ProjectEvent event) {
    }

    public void structureChanged(ProjectEvent event) {
    }

    public void nodesMoved(ProjectEvent event) {
    }

    public void nodesChanged(ProjectEvent event) {
    }

    public void nodesInserted(ProjectEvent event) {
    }

}
