/*
 * Opens the dialog's shared file chooser when the button fires. Only when the user approves a file
 * does it store the file's absolute path on the dialog and put just the file name in the dialog's
 * field.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick the source file of a source choice dialog: the field shows its name, the dialog keeps its path.
 */
class FileButtonListener implements ActionListener {
    private final SourceChoiceDialog dialog;

    FileButtonListener(SourceChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel or an error leaves both the stored path and the field unchanged.
        if (SourceChoiceDialog.getFileChooser(dialog).chooseToOpen(dialog) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = SourceChoiceDialog.getFileChooser(dialog).getSelectedFile();
        SourceChoiceDialog.setLastPath(dialog, file.getAbsolutePath());
        SourceChoiceDialog.getFileField(dialog).setText(file.getName());
    }
}
