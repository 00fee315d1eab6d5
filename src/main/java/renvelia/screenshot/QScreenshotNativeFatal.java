/*
 * Checked exception that reports its error code to the shared exception manager as soon as it is
 * constructed, whether or not it is later thrown. ERROR_A to ERROR_C name the codes 0 to 2.
 */
package renvelia.screenshot;

import qarbon.common.exception.QExceptionManager;

public class QScreenshotNativeFatal extends Exception {

	public static final int ERROR_A = 0;
	public static final int ERROR_B = 1;
	public static final int ERROR_C = 2;

	/**
	 * The reported exception carries a decoded prefix followed by the code. No message is passed
	 * to this exception's own superclass.
	 */
	public QScreenshotNativeFatal(int code) {
		QExceptionManager.getInstance()
				.handle(new Exception(decode("") + code));
	}

	// Reverses the XOR masking applied to embedded string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 57;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}

}
