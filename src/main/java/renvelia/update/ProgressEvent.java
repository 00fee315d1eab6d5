package renvelia.update;

import java.util.EventObject;

/**
 * An event sent by the updater to report its state and the progress of a
 * download.
 */
public class ProgressEvent extends EventObject {
	public static final int STATE_ERROR = 0; // indicates application exception
	public static final int STATE_START = 1; // indicates that task has started
	public static final int STATE_PROGRESS = 2; // indicates progress of job
	public static final int STATE_DONE = 3; // indicates that task has completed

	private int type;
	private String message;
	private long bytesDone;
	private long bytesTotal;

	/** Creates a state-based, data-less event. */
	public ProgressEvent(Updater aSource, int aType) {
		this(aSource, aType, null);
	}

	/** Creates a state-based, data-based event. */
	public ProgressEvent(Updater aSource, int aType, String aMessage) {
		this(aSource, aType, aMessage, 0L, 0L);
	}

	/** Creates a progress-based, data-based event. */
	public ProgressEvent(Updater aSource, int aType, String aMessage,
			long aTotal, long aDone) {
		super(aSource);
		this.type = aType;
		this.message = aMessage;
		this.bytesDone = aDone;
		this.bytesTotal = aTotal;
	}

	/** @return integer indicating state of this event. */
	public final int getType() {
		return this.type;
	}

	/** @return string indicating message from this event. */
	public final String getMessage() {
		return this.message;
	}

	/** @return long integer indicating progress of this event. */
	public final long getBytesDone() {
		return this.bytesDone;
	}

	/** @return long integer indicating the total size of this event's job. */
	public final long getBytesTotal() {
		return this.bytesTotal;
	}

	/**@return string representation of this update event object */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(decode(""));
		if (this.type == STATE_ERROR) {
			buffer.append(decode(""));
		} else if (this.type == STATE_START) {
			buffer.append(decode(""));
		} else if (this.type == STATE_PROGRESS) {
			buffer.append(decode(""));
		} else if (this.type == STATE_DONE) {
			buffer.append(decode(""));
		}
		buffer.append(decode(""));
		buffer.append(this.bytesDone);
		buffer.append(decode(""));
		buffer.append(this.bytesTotal);
		buffer.append(decode(""));
		buffer.append(this.message);
		return buffer.toString();
	}

	private static String decode(String aString) {
		char[] chars = aString.toCharArray();
		int el = chars.length;
		for (int ii = 0; ii < el; ii++) {
			int key = 0;
			switch (ii % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 25;
				break;
			case 4:
				key = 68;
				break;
			}
			chars[ii] = (char) (chars[ii] ^ key);
		}
		return new String(chars);
	}
}
