/*
 * Event listener interface whose single callback receives a ProgressEvent.
 */
package renvelia.update;

import java.util.EventListener;

public interface ItemListener2 extends EventListener
{	  
		void handle (ProgressEvent event);
}
