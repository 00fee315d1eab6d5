/*
 * Wraps a command as a Runnable; scheduleExecute hands it to SwingUtilities.invokeLater, so run
 * calls execute on the event dispatch thread.
 */
package renvelia.command;

class ExecuteThread extends Thread {

	private BaseCommand command;

	private final BaseCommand owner;

	public ExecuteThread(BaseCommand owner, BaseCommand command) {
		super();
		this.owner = owner;
		this.command = command;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		/*
		 * Fire it up
		 */
		command.execute();
	}
}
