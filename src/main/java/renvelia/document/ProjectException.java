package renvelia.document;

/**
 * Constructs a project exception derived from Exception.
 */
public class ProjectException extends Exception {

	/**
	 * New project exception with detailed message.
	 *
	 * @param message
	 */
	public ProjectException( String message ) {
		super( message );
	}

	/**
	 * New Project Exception with a detailed message and nested causing exception.
	 *
	 * @param message		Detailed message
	 * @param cause			Throwable object (may be retrieved later using getCause()) which caused the exception.
	 */
	public ProjectException( String message, Throwable cause ) {
		super( message, cause );
	}

}
