package renvelia;

class FocusTask implements Runnable {
	private final AppContext mainWindow;

	public FocusTask(AppContext mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void run() {
		AppContext.getViewOf(mainWindow).requestFocus();
	}
}
