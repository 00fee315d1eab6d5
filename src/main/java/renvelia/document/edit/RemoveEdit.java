/*
 * Records the removal of a child from its parent, so an undo manager can restore and repeat it.
 * undo reinserts the child where it was and redo removes it again. Each step brings the child's
 * page into view through UndoRefresher.
 */
package renvelia.document.edit;

import renvelia.document.ContainerNode;

import qarbon.common.resources.Crypto;

/**
 * Undoable removal of a child node.
 */
public class RemoveEdit extends BaseEdit {
    int index;
    ContainerNode parent;
    ContainerNode child;

    /**
     * @param parent [ ]
     * @param child  [ ]
     */
    public RemoveEdit(ContainerNode parent, ContainerNode child) {
        super();
        this.parent = parent;
        this.child = child;
        // The position is captured here, so the edit must be built while the child is still in the
        // parent. undo relies on it to restore the child's place.
        this.index = parent.indexOfChild(child);
    }

    /**
     * Do the redo
     */
    public void redo() {
        // Refresh happens before removal, while the child can still be traced up to its page.
        UndoRefresher.refresh(child);
        parent.removeChild(child);
        super.redo();
    }

    /**
     * Do the undo
     */
    public void undo() {
        // Insert comes first, so the child is attached again when UndoRefresher looks for its
        // page.
        parent.insertChild(child, index);
        UndoRefresher.refresh(child);
        super.undo();
    }

    /**
     * @return the presentation name
     */
    public String getPresentationName() {
        return Crypto.getInstance().decrypt(decode(""));
    }

    /**
     * XOR with one of five keys chosen by index mod 5. The transform is its own inverse.
     */
    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 110; break;
                case 1: cry = 125; break;
                case 2: cry = 124; break;
                case 3: cry = 14; break;
                default: cry = (int) '6'; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
