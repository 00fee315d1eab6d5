package renvelia.document;

import java.util.EventObject;

/**
 * Event whose source is a project.
 */
public class ProjectEvent extends EventObject {

	/**
	 * Creates a new project event.
	 *
	 * @param project
	 */
	public ProjectEvent( DocumentController project ) {
		super( project );
	}

}
