package renvelia.command.actions3;

import java.util.EventListener;

/** 
 * Listener notified when a watched state has changed.
    */
public interface StateListener extends EventListener{
    /** invoked when the state has changed.
 	 */
 	void stateChanged();
}
