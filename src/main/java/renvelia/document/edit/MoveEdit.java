/*
 * Records a move of a child within one parent. The edit is built after the move has happened,
 * because the constructor reads the new position from the parent. redo and undo both take the
 * child out and reinsert it, at the new or the old index, then bring its page into view.
 */
package renvelia.document.edit;

import renvelia.command.BaseCommand;
import renvelia.document.ContainerNode;

import qarbon.common.resources.Crypto;

/**
 * Undoable move of a child node inside its parent.
 */
public class MoveEdit extends BaseEdit {
    int oldIndex;
    int newIndex;
    ContainerNode parent;
    ContainerNode child;

    /**
     * Create new edit
     * @param p
     * @param c
     * @param oldIndex
     */
    public MoveEdit(ContainerNode p, ContainerNode c, int oldIndex) {
        super();
        this.child = c;
        this.parent = p;
        this.oldIndex = oldIndex;
        // With the old index from the caller and the new one read now, either direction can be
        // replayed. For example, a child moved from 2 to 5 is built with oldIndex 2, and newIndex
        // is read as 5.
        this.newIndex = parent.indexOfChild(c);
    }

    /**
     * Do the redo
     */
    public void redo() {
        int toggleF = depth;

        // Removing before inserting means the stored index is applied to the list without the
        // child. That matches how the index was read in the constructor.
        parent.removeChild(child);
        parent.insertChild(child, newIndex);
        UndoRefresher.refresh(child);
        super.redo();
        if (BaseCommand.toggleFlag) {
            toggleF++;
            depth = toggleF;
        }
    }

    /**
     * Do the undo
     */
    public void undo() {
        int toggleF = depth;

        parent.removeChild(child);
        parent.insertChild(child, oldIndex);
        UndoRefresher.refresh(child);
        super.undo();
        if (toggleF != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
    }

    /**
     * @return the presentation name
     */
    public String getPresentationName() {
        return Crypto.getInstance().decrypt(decode(""));
    }

    /**
     * Same XOR scheme as in the other edits: one of five keys chosen by index mod 5. Applying it
     * twice restores the input.
     */
    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 102; break;
                case 1: cry = 31; break;
                case 2: cry = 125; break;
                case 3: cry = 2; break;
                default: cry = 6; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
