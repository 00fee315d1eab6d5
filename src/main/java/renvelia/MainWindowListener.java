package renvelia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import renvelia.command.QExitCommand;

class MainWindowListener extends WindowAdapter {
	private final AppContext mainFrame;

	MainWindowListener(AppContext mainFrame) {
		super();
		this.mainFrame = mainFrame;
	}

	public void windowClosing(WindowEvent e) {
		QExitCommand.ACTION.actionPerformed(null);
	}
}
