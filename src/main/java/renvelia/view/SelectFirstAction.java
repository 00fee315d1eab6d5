/*
 * Swing action that calls selectFirst on its SelectionPanel; the flag it passes is true only when
 * Shift is not held during the action.
 */
package renvelia.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFirstAction extends AbstractAction {

    private final SelectionPanel panel;

    /**
     * Create a new instance of SelectFirstAction.
     */
    SelectFirstAction(SelectionPanel panel) {
        super();
        this.panel = panel;
    } // Constructor

    public void actionPerformed(ActionEvent event) {
        boolean extend = (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
        this.panel.selectFirst(extend);
    } // actionPerformed

} // class SelectFirstAction
