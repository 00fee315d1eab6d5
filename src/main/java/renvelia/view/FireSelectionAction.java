/*
 * Swing action that makes its SelectionPanel fire a selection with a null point, passing true and
 * false as the two flags of fireSelection.
 */
package renvelia.view;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FireSelectionAction extends AbstractAction {

    private final SelectionPanel panel;

    /**
     * Create a new instance of FireSelectionAction.
     */
    FireSelectionAction(SelectionPanel panel) {
        super();
        this.panel = panel;
    } // Constructor

    public void actionPerformed(ActionEvent event) {
        this.panel.fireSelection((Point)null,true,false);
    } // actionPerformed

} // class FireSelectionAction
