/*
 * Declares private integer constants, a constructor that ignores its argument, and two empty
 * private methods.
 */
package renvelia.audio;

class Constants
{
	private static final int MAX_RETRIES	= 50;
	private static final int STATE_NONE	= 0;
	private static final int STATE_ACTIVE	= 1;
	private static final int STATE_PAUSED	= 2;

	public Constants(int value)
	{
	}

	private void reset()
	{
	}

	private void update(long start, long end)
	{
	}
}
