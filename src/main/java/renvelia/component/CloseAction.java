/*
 * Forwards every action event to dismiss on the dialog given at construction, and ignores the
 * event itself.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a dialog the way its Cancel button does when ESCAPE is pressed.
 */
class CloseAction implements ActionListener {
    private final BaseDialog dialog;

    CloseAction(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dismiss();
    }
}
