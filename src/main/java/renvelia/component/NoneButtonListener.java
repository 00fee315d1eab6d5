/*
 * Asks the image source dialog to recompute its button states when the "none" choice is picked;
 * the dialog decides which buttons are enabled.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the image list buttons when "none" is chosen in an image source dialog.
 */
class NoneButtonListener implements ActionListener {
    private final ImageSourceDialog dialog;

    NoneButtonListener(ImageSourceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ImageSourceDialog.updateButtons(dialog);
    }
}
