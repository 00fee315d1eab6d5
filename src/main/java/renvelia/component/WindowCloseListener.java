/*
 * Calls the dialog's dismiss when the window system asks to close the window.
 */
package renvelia.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog the way its Cancel button does when its window is closed.
 */
class WindowCloseListener extends WindowAdapter {
    private final BaseDialog dialog;

    WindowCloseListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dismiss();
    }
}
