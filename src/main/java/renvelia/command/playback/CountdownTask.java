/*
 * Runnable that pushes a descending count to a RatioPanel about once per second. It starts at
 * TaskRunner's stored level and stops after zero, on stop(), or when PlaybackCommand.resume is
 * set.
 */
package renvelia.command.playback;

import renvelia.audio.TaskRunner;
import renvelia.panel.RatioPanel;

public class CountdownTask implements Runnable {

	protected RatioPanel listener;
	protected boolean stopRequested;
	private final PlaybackCommand owner;

	public CountdownTask(PlaybackCommand cmd, RatioPanel panel) {
		owner = cmd;
		listener = panel;
	}

	public void stop() {
		stopRequested = true;
	}

	@Override
	public void run() {

		int count = TaskRunner.getStoredLevel();

		while (!stopRequested && count >= 0) {
			long start = System.currentTimeMillis();
			listener.setCount(count);

			long diff = System.currentTimeMillis() - start;

			try {
				// The thread sleeps for the rest of the second after the panel update. For
				// example, 40 ms spent on the update leaves a 960 ms sleep.
				Thread.sleep(1000 - diff);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			--count;

			if (PlaybackCommand.resume)
				break;
		}
	}
}
