package renvelia.audio;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The runner that plays a page's sound: when the player stops, the next sound may start. */
public class TaskRunnerTest {

	@Test
	public void stoppingThePlayerEndsTheRunningState() {
		TaskRunner.setRunning(true);
		TaskRunner.getInstance().releaseEngine();
		assertFalse(TaskRunner.isRunning());
	}
}
