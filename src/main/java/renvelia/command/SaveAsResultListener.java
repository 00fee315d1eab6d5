/*
 * Handles the end of a save-as task: it reads the task's Boolean result plus a File and an
 * ActionEvent stored as task properties, and on success puts the file's absolute path in the main
 * frame title, refreshes the UI and the focused editor canvas, and runs any BaseCommand that
 * raised the event. On failure it reports through the owning SaveAsAction.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.io.File;

import renvelia.QMainApp;
import renvelia.component.EditorPanel;

import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

/**
 * Updates the main frame once a save task completes, or reports its failure.
 */
class SaveAsResultListener implements TaskListener {
    /**
     * Supplies the focused editor view and the error reporting used in onComplete.
     */
    private final SaveAsAction saveAsAction;

    private SaveAsResultListener(SaveAsAction saveAsAction) {
        this.saveAsAction = saveAsAction;
    }

    public void onStart(Task task) {
    }

    public void onComplete(Task task) {
        // The task must hold a non-null Boolean result, or unboxing throws NullPointerException
        // before any UI is touched.
        boolean status = ((Boolean) task.getResult())
                .booleanValue();

        // On success this must be a File, since its absolute path goes into the title; the event
        // read next may be null.
        File output = (File) task
                .getProperty(decrypt(""));
        ActionEvent evt = (ActionEvent) task
                .getProperty(decrypt(""));

        if (status == true) {
            // update the title bar with the saved file
            QMainApp.getMainFrame().setDocumentTitle(
                    output.getAbsolutePath(), true);

            // update the UI
            QMainApp.getMainFrame().refreshUI();

            // execute a command
            if (evt != null) {
                // Only a BaseCommand source is run, and only after the title and UI refresh, so it
                // sees the saved state.
                if (evt.getSource() instanceof BaseCommand) {
                    ((BaseCommand) evt.getSource())
                            .execute();
                }

            }

            EditorPanel editorpanel = this.saveAsAction.getFocusedView();
            if (editorpanel != null) {
                editorpanel.refreshCanvas();
            }

            // With CommandFlags.mode nonzero, a successful save also reaches showError(null), as
            // the failure branch does.
            if (CommandFlags.mode != 0) {
                this.saveAsAction.showError(null);
            }

        } else {
            // otherwise show the error message
            this.saveAsAction.showError(null);
        }
    }

    /**
     * Package-visible route to the private constructor; the marker argument is ignored.
     */
    SaveAsResultListener(SaveAsAction saveAsAction, AccessMarker3 marker) {
        this(saveAsAction);
    }

    /**
     * Decodes a string constant.
     */
    private static String decrypt(String str1) {
        // ac and ac1 are the same array, so the XOR below changes the returned characters in
        // place.
        char ac[] = str1.toCharArray(), ac1[] = ac;
        for (int i = 0, j = ac1.length; i < j; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 121;
            }
            // The XOR value repeats every five characters (indexes 0, 5 and 10 share one), so
            // applying the method twice gives back its input.
            ac1[i] ^= key;
        }
        return new String(ac);
    }
}
