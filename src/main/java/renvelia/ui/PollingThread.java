/*
 * A thread that drives a SpinnerButton and starts itself in its constructor. It advances the
 * spinner at a fixed interval until stepSpinner reports a pause. After that it calls stepPhase
 * repeatedly and adds up the time slept. Once that total passes the timeout, it calls the
 * command's onTimeout or stops the owner. shutdown only clears the running flag, so the loop ends
 * at its next check.
 */
package renvelia.ui;

import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;

class PollingThread extends Thread {
	
	private static final int SHORT_DELAY = 250;
	private static final int LONG_DELAY  = 500;

	private boolean running = true;
	private boolean paused  = false;
	
	private final SpinnerButton owner;
	
	public PollingThread(SpinnerButton owner) {
		super();
		this.owner = owner;
		this.start();
	}
	
	public void run() {

		// Each step is 1000/(2*segments) ms, half a second per full turn. For example, 8 segments
		// give a 62 ms interval.
		int sleep = 1000 / (2 * SpinnerButton.getSegments());
		int waitForPressed = 1;
		int timeoutElapsed = 0;
		// After the pause, timeouts are counted against 240000 ms of summed sleep time.
		int timeoutValue = 240000;

		if(TaskRunner.isOptionA()) {
			SpinnerButton.getCommand(owner).onStart();

			if(TaskRunner.isOptionB()) {
				EditorPanel.getInstance().showOverlay();
			}

		}

		while(running) {

			if(!paused) {

				try { Thread.sleep(sleep); } catch (InterruptedException e) {}

				// Once stepSpinner returns true, the stepping branch is skipped on every later
				// pass.
				paused = SpinnerButton.stepSpinner(owner);

				if(PaintButton.skipFlag == 0) {
					continue;
				}

			}

			EditorPanel.getInstance().hideOverlay();

			// Only the first pass after the pause calls onTick and uses the longer delay; later
			// passes use the shorter one.
			if(waitForPressed != 0) {
				waitForPressed = 0;

				if(SpinnerButton.getCommand(owner) != null) {

					SpinnerButton.getCommand(owner).onTick();
				}

				sleep = 500;
				if(PaintButton.skipFlag != 0) {

					sleep = 250;
				}
			} else {
				sleep = 250;
			}

			try { Thread.sleep(sleep); } catch (InterruptedException e) {}

			SpinnerButton.stepPhase(owner);
			timeoutElapsed += sleep;

			if(timeoutElapsed > timeoutValue) {
				if(SpinnerButton.getCommand(owner) != null) {
					SpinnerButton.getCommand(owner).onTimeout();
					if(PaintButton.skipFlag == 0) {
						continue;
					}
				}

				owner.stop();

				if(PaintButton.skipFlag != 0) {
					break;
				}


			}

		}

	}
	
	public void shutdown() {
		SpinnerButton.getLogger().debug(decrypt(""));
		running = false;
	}

	private static String decrypt(String str) {
		char[] cardinal = str.toCharArray();    for (int i = 0; i < cardinal.length; i++) {            cardinal[i] ^= (char)(i % 5 == 3 ? 56 : i % 5 == 2 ? 64 : i % 5 == 1 ? 11 : i % 5 == 4 ? 115 : 33);        }        return new String(cardinal);
	}

}
