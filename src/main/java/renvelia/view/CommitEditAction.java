/*
 * A Swing action that calls close(true) on its InlineTextEditor, and only while isActive reports
 * the editor active; it is the counterpart of CancelEditAction.
 */
package renvelia.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommitEditAction extends AbstractAction {

    private final InlineTextEditor editor;

    /**
     * Create a new instance of CommitEditAction.
     */
    CommitEditAction(InlineTextEditor editor) {
        // super() leaves the action without a name or icon.
        super();
        this.editor = editor;
    } // Constructor

    public void actionPerformed(ActionEvent event) {
        if (this.editor.isActive()) this.editor.close(true);
    } // actionPerformed

} // class CommitEditAction
