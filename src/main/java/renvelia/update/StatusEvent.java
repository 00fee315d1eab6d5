package renvelia.update;

import java.util.EventObject;

/**
 * An event sent by the update checker to report its state, an error that
 * occurred and the update information found.
 */
public class StatusEvent extends EventObject {
	public static final int STATE_ERROR = 0; // indicates application exception
	public static final int STATE_START = 1; // indicates that task has started
	public static final int STATE_PROGRESS = 2; // indicates progress of job
	public static final int STATE_DONE = 3; // indicates that task has completed

	private int state = STATE_ERROR;
	private NamedItemHolder task;
	private Exception error;

	/** Creates a state-less, data-less event. */
	public StatusEvent(UpdateChecker aSource) {
		super(aSource);
	}

	/** @return integer indicating state of this event. */
	public final int getState() {
		return state;
	}

	/** Sets the state of this event. */
	public final void setState(int aState) {
		this.state = aState;
	}

	/** @return exception indicating error which occurred. */
	public Exception getError() {
		return error;
	}

	/** Sets the error which occurred. */
	public void setError(Exception anError) {
		this.error = anError;
	}

	/** @return the update information attached to this event. */
	public NamedItemHolder getTask() {
		return task;
	}

	/** Sets the update information attached to this event. */
	public void setTask(NamedItemHolder aTask) {
		this.task = aTask;
	}

	/**@return string representation of this update event object */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(decode(""));
		if (state == STATE_ERROR) {
			buffer.append(decode(""));
		} else if (state == STATE_START) {
			buffer.append(decode(""));
		} else if (state == STATE_PROGRESS) {
			buffer.append(decode(""));
		} else if (state == STATE_DONE) {
			buffer.append(decode(""));
		}
		if (error != null)
			buffer.append(decode("") + error.getMessage());
		return buffer.toString();
	}

	private static String decode(String aString) {
		char[] chars = aString.toCharArray();
		int el = chars.length;
		for (int ii = 0; ii < el; ii++) {
			int key = 0;
			switch (ii % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 116;
				break;
			case 4:
				key = 118;
				break;
			}
			chars[ii] = (char) (chars[ii] ^ key);
		}
		return new String(chars);
	}
}
