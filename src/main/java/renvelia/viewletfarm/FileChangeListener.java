/*
 * A callback interface through which FileManager.fireEvent hands each FarmEvent to every
 * registered listener, synchronously, on the thread making the change.
 */
package renvelia.viewletfarm;

import java.util.EventListener;

/**
 * Told by the {@link FileManager} about changes of the farm's items, selection and state.
 */
public interface FileChangeListener extends EventListener {

	void onFileChanged(FarmEvent event);
}
