/*
 * Saves an edit session to a file on its own thread. run shows the progress bar as running,
 * non-cancellable and determinate at zero, calls save with the file's absolute path, then posts
 * the outcome as a Boolean.
 */
package renvelia.command;

import java.io.File;

import renvelia.document.EditSession;

import qarbon.common.util.ProgressBar;

class SaveDocumentThread extends Thread {

	private ProgressBar callback;

	private EditSession document;

	private File file;
	
	private final SaveAsAction owner;

	public SaveDocumentThread(SaveAsAction owner, EditSession document, File file, ProgressBar callback) {
		super();

		this.owner = owner;
		this.document = document;
		this.file = file;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {

		// Stays false if save or any bar setup call throws; the finally block still reports it.
		boolean result = false;
		try {
			/*
			 * Mark ourselves as being busy
			 */
			callback.setCancellable(false);
			callback.setIndeterminate(false);
			callback.setProgress(0);
			callback.setRunning(true);
			callback.show();

			/*
			 * Do it!
			 */
			result = document.save(file.getAbsolutePath(), callback);
		} finally {

			/*
			 * Return the result
			 */
			callback.setResult(new Boolean(result));
		}
	}
}
