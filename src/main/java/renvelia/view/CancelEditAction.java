/*
 * A Swing action that calls close(false) on its InlineTextEditor, and only while isActive reports
 * the editor active, so firing it at any other time does nothing.
 */
package renvelia.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction {

    private final InlineTextEditor editor;

    /**
     * Create a new instance of CancelEditAction.
     */
    CancelEditAction(InlineTextEditor editor) {
        // super() leaves the action without a name or icon.
        super();
        this.editor = editor;
    } // Constructor

    public void actionPerformed(ActionEvent event) {
        if (this.editor.isActive()) this.editor.close(false);
    } // actionPerformed

} // class CancelEditAction
