package renvelia.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {

    private final InlineTextEditor editor;

    /**
     * Create a new instance of SelectAllAction.
     */
    SelectAllAction(InlineTextEditor editor) {
        super();
        this.editor = editor;
    } // Constructor

    public void actionPerformed(ActionEvent event) {
        if (this.editor.isActive()) this.editor.close(true);
    } // actionPerformed

} // class SelectAllAction
