/*
 * Runs one server operation on a background thread, using the client of the published item above a
 * file item. start sets FileManager read-only, gets the client from the ancestor's loadFile and
 * starts the thread. run logs in if needed, calls execute, records any exception and releases the
 * file. It then queues finish on the event thread, which clears read-only, calls onSuccess after a
 * clean execute and hands errors to deliver.
 */
package renvelia.viewletfarm.actions;

import javax.swing.SwingUtilities;

import renvelia.publish.DialogEntry;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.PublishedItem;
import renvelia.viewletfarm.ViewletFarmClient;

public abstract class FarmTask extends Thread
{
	private FileItem session;
	private ViewletFarmClient result;
	private Exception error;
	private PublishedItem entry;

	/**
	 * The session defaults to FileManager's current item when the task is constructed, not when it
	 * starts.
	 */
	public FarmTask()
	{
		this.session = FileManager.getInstance().getCurrentItem();
	}

	public FarmTask(FileItem session)
	{
		this.session = session;
	}

	public ViewletFarmClient getResult()
	{
		return result;
	}

	public Exception getError()
	{
		return error;
	}

	public void start()
	{
		FileManager fm = FileManager.getInstance();

		// While another task holds read-only mode, start returns without starting the thread, so
		// this task does nothing.
		if (fm.isReadOnly()) return;

		// The result stays null when there is no session or no published ancestor, and subclasses
		// then get null from getResult().
		result = null;
		entry = null;

		if (session != null)
		{
			entry = session.getPublishedAncestor();

			if (entry != null) result = entry.loadFile();
		}

		fm.setReadOnly(true);
		super.start();
	}

	public void run()
	{
		try
		{
			// Logs in with the stored server, user name and password, but only when a client
			// exists and is not yet logged in.
			if (getResult() != null && !getResult().isLoggedIn())
			{
				DialogEntry de = entry.getPublishedFile();
				getResult().login(de.getServer(), de.getUserName(), de.getPassword());
			}

			execute();
		}
		catch (Exception ex)
		{
			error = ex;
		}
		finally
		{
			// Releases whatever loadFile acquired, even when login or execute fails.
			if (entry != null) entry.releaseFile();
		}

		// Finish on the event dispatch thread
		SwingUtilities.invokeLater(new CompletionRunner(this));
	}

	protected void finish()
	{
		FileManager fileManager = FileManager.getInstance();

		// Clears the read-only mode set in start before the subclass callbacks run.
		if (fileManager.isReadOnly()) fileManager.setReadOnly(false);

		if (error == null)
		{
			onSuccess();
			if (FarmAction.abortFlag == 0) return;
		}

		deliver();
	}

	protected abstract void execute() throws Exception;

	protected abstract void onSuccess();

	protected void deliver()
	{
		FileManager.getInstance().handleException(getError());
	}
}
