package renvelia;

import renvelia.command.QExitCommand;

class ExitTask implements Runnable {
	private final CommandServerThread owner;

	public ExitTask(CommandServerThread owner) {
		this.owner = owner;
	}

	public void run() {
		QExitCommand.ACTION.actionPerformed(null);
	}
}
