/*
 * Runs SplashAction's shared instance with a null event, so that action must not need one.
 */
package renvelia;

import renvelia.command.help.SplashAction;

class ShowSplashTask implements Runnable {
	private final CommandServerThread owner;

	public ShowSplashTask(CommandServerThread owner) {
		this.owner = owner;
	}

	public void run() {
		SplashAction.INSTANCE.actionPerformed(null);
	}
}
