/*
 * Listener contract whose only method, handle, receives each StatusEvent.
 */
package renvelia.update;

import java.util.EventListener;

public interface ProgressListener extends EventListener {

    public void handle(StatusEvent evt);
}
