/*
 * Receives project lifecycle notifications, one callback each for open, close, save, modification
 * and rename, each carrying a ProjectEvent; extending EventListener lets it be kept in standard
 * Swing listener lists.
 */
package renvelia.document;

import java.util.EventListener;

public interface DocumentEventListener extends EventListener {

	public abstract void onProjectOpened(ProjectEvent projectevent);

	public abstract void onProjectClosed(ProjectEvent projectevent);

	public abstract void onProjectSaved(ProjectEvent projectevent);

	public abstract void onProjectModified(ProjectEvent projectevent);

	public abstract void onProjectRenamed(ProjectEvent projectevent);
}
