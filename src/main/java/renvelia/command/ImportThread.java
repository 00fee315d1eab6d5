/*
 * Runs an import on a worker thread: run passes the items, insert position and progress bar to the
 * owner's documentState.importItems, then calls complete on the bar when that returns normally.
 */
package renvelia.command;

import java.util.Collection;

import qarbon.common.util.ProgressBar;

class ImportThread extends Thread {

	Collection items;

	int position;

	ProgressBar callback;
	
	private final BatchOpenAction owner;

	public ImportThread(BatchOpenAction owner, Collection items, int position, ProgressBar callback) {

		this.owner = owner;
		this.items = items;
		this.position = position;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {

		/*
		 * Do it!
		 */
		owner.documentState.importItems(items, position, callback);

		/*
		 * Return the result
		 */
		callback.complete();
	}
}
