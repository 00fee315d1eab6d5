package renvelia.document.edit;

import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * State edit that can bring the edited object into view on undo and redo.
 */
public class RefreshingStateEdit extends StateEdit {
    private boolean refreshOnChange;//default is false;

    /**
     * @param editable [ ]
     */
    public RefreshingStateEdit(StateEditable editable) {
        this(editable, false);
    }

    /**
     * @param editable      [ ]
     * @param refreshOnEdit [ ]
     */
    public RefreshingStateEdit(StateEditable editable, boolean refreshOnEdit) {
        super(editable);
        this.refreshOnChange = refreshOnEdit;
    }

    /**
     * @param editable [ ]
     * @param name     [ ]
     */
    public RefreshingStateEdit(StateEditable editable, String name) {
        this(editable, name, false);
    }

    /**
     * @param editable      [ ]
     * @param name          [ ]
     * @param refreshOnEdit [ ]
     */
    public RefreshingStateEdit(StateEditable editable, String name, boolean refreshOnEdit) {
        super(editable, name);
        this.refreshOnChange = refreshOnEdit;
    }

    /**
     * Do the redo
     */

    public void redo() {
        if (refreshOnChange) {
            UndoRefresher.refresh(object);
        }

        super.redo();
    }

    /**
     * Do the undo
     */
    public void undo() {
        if (refreshOnChange) {
            UndoRefresher.refresh(object);
        }
        super.undo();
    }

    public String getRedoPresentationName() {
        StringBuffer buff = new StringBuffer();
        buff.append(BaseEdit.redoName).append(" ").append(getPresentationName());
        return buff.toString();
    }

    public String getUndoPresentationName() {
        StringBuffer buff = new StringBuffer();
        buff.append(BaseEdit.undoName).append(" ").append(getPresentationName());
        return buff.toString();
    }
}
