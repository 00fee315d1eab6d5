/*
 * Records the insertion of a child at a given index in a parent container, so an undo manager can
 * reverse and repeat it. redo puts the child back at the stored index and undo removes it again.
 * Each step brings the child's page into view through UndoRefresher, then lets the base class
 * update its undo and redo state.
 */
package renvelia.document.edit;

import renvelia.document.ContainerNode;

import qarbon.common.resources.Crypto;

/**
 * Undoable insertion of a child node.
 */
public class InsertEdit extends BaseEdit {
    int index;
    ContainerNode parent;
    ContainerNode child;

    /**
     * @param parent [ ]
     * @param child  [ ]
     * @param index  [ ]
     */
    public InsertEdit(ContainerNode parent, ContainerNode child, int index) {
        super();
        this.parent = parent;
        this.child = child;
        // redo reuses this index unchanged, so it must still be a valid position in the parent
        // whenever redo runs.
        this.index = index;
    }

    /**
     * Do the redo
     */
    public void redo() {
        parent.insertChild(child, index);
        UndoRefresher.refresh(child);
        super.redo();

    }

    /**
     * Do the undo
     */
    public void undo() {
        // Refresh runs before removal, the reverse of redo, which refreshes after insertion. In
        // both cases the child is still attached when its page is looked up.
        UndoRefresher.refresh(child);
        parent.removeChild(child);
        super.undo();
    }

    /**
     * @return the presentation name
     */
    public String getPresentationName() {
        return Crypto.getInstance().decrypt(decode(""));
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5, so index 5 reuses the
     * key of index 0. Running it twice returns the input.
     */
    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 18; break;
                case 1: cry = 37; break;
                case 2: cry = 28; break;
                case 3: cry = 79; break;
                default: cry = (int) 'H'; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
