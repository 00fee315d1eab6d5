package renvelia;

import renvelia.command.help.SplashAction;

class RunCommandTask implements Runnable {
	private final CommandServerThread owner;

	public RunCommandTask(CommandServerThread owner) {
		this.owner = owner;
	}

	public void run() {
		SplashAction.INSTANCE.actionPerformed(null);
	}
}
