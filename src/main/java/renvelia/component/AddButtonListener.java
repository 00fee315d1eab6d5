/*
 * Forwards every action event, whatever its source, to registerListener on the image source dialog
 * given at construction.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user add image files to the list of an image source dialog.
 */
class AddButtonListener implements ActionListener {
    private final ImageSourceDialog dialog;

    AddButtonListener(ImageSourceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.registerListener();
    }
}
