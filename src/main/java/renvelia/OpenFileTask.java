package renvelia;

import java.io.File;

class OpenFileTask implements Runnable {
	private String path;

	public OpenFileTask(String path) {
		this.path = path;
	}
	public void run() {
		QMainApp.getMainFrame().show();

		File file = new File(path);

		if (file.isFile()) {
			SingleInstance.openFile(file);
		}
	}

}
