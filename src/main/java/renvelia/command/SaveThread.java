/*
 * Runs a document save on its own thread and reports through a ProgressBar: the bar is set to a
 * non-cancellable, determinate state at zero and shown, the EditSession saves with the bar passed
 * in, and the outcome is always handed back as the bar's result.
 */
package renvelia.command;

import renvelia.document.EditSession;

import qarbon.common.util.ProgressBar;

class SaveThread extends Thread {

	private EditSession document;

	/**
	 * Both progress display and result receiver; run() writes the result to it.
	 */
	private ProgressBar callback;
	
	private final SaveAction owner;

	public SaveThread(SaveAction owner, EditSession document, ProgressBar callback) {
		super();

		this.owner = owner;
		this.document = document;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {

		// Starts false so that if save throws, the finally block still reports Boolean false
		// before the exception leaves run().
		boolean result = false;
		try {
			/*
			 * Mark ourselves as being busy
			 */
			callback.setCancellable(false);
			// Configured and shown before the save begins, so the bar is visible while save
			// updates it.
			callback.setIndeterminate(false);
			callback.setProgress(0);
			callback.setRunning(true);
			callback.show();

			/*
			 * Do it!
			 */
			result = document.save(callback);
		} finally {

			/*
			 * Return the result
			 */
			callback.setResult(new Boolean(result));
		}
	}
}
