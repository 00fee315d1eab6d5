package renvelia;

class ShowWindowTask implements Runnable {
	private final CommandServerThread owner;

	public ShowWindowTask(CommandServerThread owner) {
		this.owner = owner;
	}

	public void run() {
		QMainApp.getMainFrame().show();
	}

}
