/*
 * Runnable posted to the event thread so that a FarmTask's finish runs there.
 */
package renvelia.viewletfarm.actions;

class CompletionRunner implements Runnable
{
	private final FarmTask owner;

	CompletionRunner(FarmTask owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.finish();
	}
}
