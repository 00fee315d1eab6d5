/*
 * Like the "none" choice, picking the list choice makes the image source dialog recompute its
 * button states.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the image list buttons when choosing from the list in an image source dialog.
 */
class SelectButtonListener implements ActionListener {
    private final ImageSourceDialog dialog;

    SelectButtonListener(ImageSourceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ImageSourceDialog.updateButtons(dialog);
    }
}
