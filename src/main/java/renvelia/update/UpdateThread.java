package renvelia.update;

/** Thread that runs the installer's apply step. */
class UpdateThread extends Thread {
	private final UpdateInstaller task;

	UpdateThread(UpdateInstaller aTask) {
		this.task = aTask;
	}

	/** Runs the apply step of the installer. */
	public void run() {
		UpdateInstaller.runPendingUpdate(task);
	}
}
