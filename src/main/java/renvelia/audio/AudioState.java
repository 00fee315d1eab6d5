/*
 * The flag is private and can only be set; this class gives no way to read it.
 */
package renvelia.audio;

/**
 * Whether sound is being played or recorded; the player clears it when it stops or fails.
 */
public class AudioState {

	private static boolean active;

	public static void setActive(boolean isActive) {
		active = isActive;
	}
}
