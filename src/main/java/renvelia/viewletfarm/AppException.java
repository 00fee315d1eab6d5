package renvelia.viewletfarm;

import qarbon.common.resources.Crypto;

/**
 * Extension of <code>Exception</code> with user-friendly messages.
 */
public class AppException extends Exception {
	private String message;
	private String detail;
	public static final String TEXT_C = "";
	public static final String TEXT_D = "";
	public static final String TEXT_E = "";
	public static final String TEXT_F = "";
	public static final String TEXT_G = "";
	public static final String TEXT_H = "";
	public static final String TEXT_I = "";
	public static final String TEXT_J = "";
	public static final String TEXT_K = "";
	public static final String TEXT_L = "";
	public static final String TEXT_M = "";

	/**
	 * Constructs an exception with the default message.
	 */
	public AppException() {
		message = xorChars("");
	}

	/**
	 * Constructs a description message with <code>message</code> as its value.
	 * 
	 * @param message
	 *            message text
	 */
	public AppException(String message) {
		this.message = message;
	}

	/**
	 * Wraps the <code>throwable</code> exception with a new exception and a
	 * default message.
	 * 
	 * @param throwable
	 *            source exception
	 */
	public AppException(Throwable throwable) {
		super(throwable);
		message = xorChars("");
	}

	/**
	 * Wraps the <code>throwable</code> exception with a new exception and
	 * <code>preMessage</code> as its message.
	 * 
	 * @param preMessage
	 *            message text
	 * @param throwable
	 *            source exception
	 */
	public AppException(String preMessage, Throwable throwable) {
		super(throwable);
		message = preMessage;
	}

	/**
	 * Returns the message text.
	 * 
	 * @return message
	 */
	public String getMessageText() {
		return message;
	}

	/**
	 * Returns the looked-up message text, followed by the cause's message.
	 * 
	 * @return message of this exception
	 */
	public String getMessage() {
		String msg = new StringBuffer().append(xorChars("")).append(message)
				.toString();
		String message2 = "";
		if (Crypto.getInstance().hasString(msg)) {
			message2 += Crypto.getInstance().getString(msg);
		}
		if (getCause() != null) {
			message2 = message2 + "\n" + getCause().getMessage();
		}
		if (message2.length() == 0) {
			message2 = message;
		}
		return message2;
	}

	/**
	 * Returns the exception detail.
	 * 
	 * @return the exception detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Sets detailed information.
	 * 
	 * @param detail
	 *            detailed information
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	private static String xorChars(String s) {
		char[] arr = s.toCharArray();
		for (int i = 0, j = arr.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				arr[i] ^= 0x6a;
				continue;
			case 1:
				arr[i] ^= 0x42;
				continue;
			case 2:
				arr[i] ^= 0x04;
				continue;
			case 3:
				arr[i] ^= 0x20;
				continue;
			default:
				arr[i] ^= 0x66;
				continue;
			}
		}
		return new String(arr);
	}
}
