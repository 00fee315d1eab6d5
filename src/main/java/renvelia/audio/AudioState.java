package renvelia.audio;

/**
 * Whether sound is being played or recorded; the player clears it when it stops or fails, which
 * ends the task runner's running state (TaskRunner.setRunning).
 */
public class AudioState {

	public static void setActive(boolean isActive) {
		TaskRunner.setRunning(isActive);
	}
}
