/*
 * A checked exception whose message goes straight to Exception's constructor.
 */
package renvelia.command;

/**
 * A project file that cannot be read; the message is shown to the user.
 */
public class LoadException extends Exception {

	public LoadException(String message) {
		super(message);
	}
}
