/*
 * Runnable that reports to a RatioPanel, about once per second, the whole seconds since run()
 * began. It stops on stop() or when PlaybackCommand.resume is set.
 */
package renvelia.command.playback;

import renvelia.panel.RatioPanel;

public class ElapsedTimeTask implements Runnable {

	protected RatioPanel listener;
	protected boolean stopRequested;
	private long startTime;
	private final PlaybackCommand owner;

	public ElapsedTimeTask(PlaybackCommand cmd, RatioPanel panel) {
		owner = cmd;
		listener = panel;

	}

	public void stop() {
		stopRequested = true;
	}

	@Override
	public void run() {

		// The start time is fixed when run() begins, not in the constructor.
		startTime = System.currentTimeMillis();

		while (!stopRequested) {
			long start = System.currentTimeMillis();
			listener.setCount(elapsedSeconds());
			long diff = System.currentTimeMillis() - start;

			try {
				Thread.sleep(1000 - diff);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			if (PlaybackCommand.resume)
				break;

		}
	}

	/**
	 * Integer division drops the remainder before rounding, so 2999 ms since the start gives 2.
	 */
	public int elapsedSeconds() {
		return Math.round((System.currentTimeMillis() - startTime) / 1000);
	}

}
