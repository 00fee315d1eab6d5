/*
 * Completes a save started by SaveAction. It reads the Boolean result plus a refresh flag, a
 * DocumentStore and an ActionEvent stored under keys on the callback event. When the save
 * succeeded it optionally reopens the saved file and refreshes the frame, schedules the triggering
 * BaseCommand and repaints the focused editor. A failed result, or a success while
 * DocumentCommand.quiet is nonzero, ends in showError(null).
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.component.EditorPanel;

import qarbon.common.document.DocumentStore;
import qarbon.common.util.TaskCallbackListener;
import qarbon.common.task.TaskCallbackEvent;

class SaveResultCallback implements TaskCallbackListener {

    /*------------------------------------------------------------------------*\
    |* Instance Variables                                                     *|
    \*------------------------------------------------------------------------*/
	
	private final SaveAction owner;
    
    /*------------------------------------------------------------------------*\
    |* Default Constructor                                                    *|
    \*------------------------------------------------------------------------*/
    private SaveResultCallback(SaveAction owner) {
    	// Supplies the focused view and error reporting; never reassigned.
    	this.owner = owner;
    }

    /*------------------------------------------------------------------------*\
    |* Event Handlers *|
    \*------------------------------------------------------------------------*/

    public void onCancel(TaskCallbackEvent callback) {
        /*
         * Do nothing
         */
    }

    /**
     * Cancellation does nothing; only completion reaches this method's refresh and error logic.
     */
    public void onComplete(TaskCallbackEvent callback) {
        /*
         * Extract the parameters from the open operation
         */
        boolean result = ((Boolean) callback.getResult()).booleanValue();
        // The refresh entry must hold a non-null Boolean, or unboxing throws before the result is
        // acted on.
        boolean refresh = ((Boolean) callback.get(decodeText(""))).booleanValue();
        // Only dereferenced when refresh is true, where its file's absolute path is reopened.
        DocumentStore document = (DocumentStore) callback.get(decodeText(""));
        // May be null; checked before its source is inspected.
        ActionEvent e = (ActionEvent) callback.get(decodeText(""));

        // A false result skips straight to the error report at the end of the method.
        if (result) {
            // Reopens the file by absolute path with false as the second argument, then refreshes
            // the frame.
            if (refresh) {
                QMainApp.getMainFrame().openFile(
                        document.getFile().getAbsolutePath(), false);

                QMainApp.getMainFrame().refresh();
            }

            /*
             * Run the command that triggered the open
             */
            if (e != null && e.getSource() instanceof BaseCommand) {
                ((BaseCommand) e.getSource()).scheduleExecute();
            }

            /*
             * Refresh the currently focused view
             */
            EditorPanel view = owner.getFocusedView();
            // No focused editor is allowed; the canvas repaint is then skipped.
            if (view != null) {
                view.refreshCanvas();
            }
            // The early return is the only way a successful save avoids the error report below.
            if (DocumentCommand.quiet == 0) {
                return;
            }
        }

        /*
         * Report the failure
         */
        owner.showError((Exception) null);
    }

	/**
	 * XORs each character with one of five fixed characters chosen by index mod 5; running it
	 * twice restores the input.
	 */
	private static String decodeText(String in) {
		
		char[] out = in.toCharArray();
		for (int j = 0, max = out.length; j < max; ++j) {
			out[j] ^= j % 5 == 0 ? 'E'
					: j % 5 == 1 ? '4'
							: j % 5 == 2 ? '5' : j % 5 == 3 ? 'C' : ',';
		}
		return new String(out);
	}

	/**
	 * Package-visible route to the private constructor; the marker argument is ignored.
	 */
	SaveResultCallback(SaveAction owner, AccessMarker4 marker) {
		this(owner);
	}
}
