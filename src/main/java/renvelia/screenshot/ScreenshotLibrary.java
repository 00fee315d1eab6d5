/*
 * Loads a native library when the class initialises and exposes its functions as static native
 * methods. One candidate name is always listed, and a second is added on extended platforms or
 * runtimes. The first name that loads ends the search. If none loads, the failure is reported to
 * the exception manager instead of being thrown, so calls to the native methods then fail with
 * UnsatisfiedLinkError.
 */
package renvelia.screenshot;

import java.util.Vector;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.AppDataDirs;

public class ScreenshotLibrary {
	static {
		// If stopped is already true at class initialisation, no library is tried and the failure
		// is reported.
		boolean stopped = QScreenshotManager.stopped;
		
		boolean wasLoaded = false;
		int i = 0;
		Vector<String> libraries = new Vector<String>();
		libraries.add(decode(""));
		if (AppDataDirs.isExtendedPlatform() || AppDataDirs.isExtendedRuntime()) {
			libraries.add(decode(""));
		}
		// Try each candidate native library until one loads.
		while (i != libraries.size() && !stopped) {
			if (!wasLoaded) {
				try {
					// A name that fails is printed with its stack trace, and the loop moves on to
					// the next candidate.
					System.loadLibrary(libraries.get(i));
					wasLoaded = true;
				} catch (UnsatisfiedLinkError uele) {
					System.out.println(decode("") + libraries.get(i));
					uele.printStackTrace();
				}
				// i moves past the name that loaded, which is why the success message below uses i
				// - 1.
				i++;
				if (stopped) break;
			} else {
				break;
			}
		}
		if (wasLoaded) {
			System.out.println(decode("") + libraries.get(i - 1));
		} else {
			QExceptionManager.getInstance().handle(new Exception(decode("")));
		}
	}
	public static native String getVersion();
	public static native void setMessages(String[] arg);
	public static native int getAllDisplaySettings(int[] width, int[] height);
	public static native void setDisplaySettings(int width, int height);
	public static native void setHotkey(int k) throws QScreenshotNativeFatal;
	public static native void restoreDisplaySettings();
	public static native void openShots(byte[] arg, int delay, int step);
	public static native int makeShots(int count, int type, boolean explicit, boolean translucent, boolean anchor)
			throws QScreenshotNativeFatal;
	public static native void closeShots();
	public static native int encodeImage(byte[] arg, int width, int height, int[] data, int xoffset, int yoffset, int left,
			int top, int alpha, int extra);
	public static native int decodeImage(int[] data, int left, int top, byte[] arg, int width, int height);
	public static native void startHotKeyConfiguration();
	public static native void stopHotKeyConfiguration();

	// Reverses the XOR masking applied to embedded string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			// Uses the same five-position key cycle as the other decode methods, but with
			// different key values.
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 9;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
