/*
 * Listener interface through which a SelectionPanel delivers each ViewEvent to handle2.
 */
package renvelia.view;

import java.util.EventListener;

public interface ViewListener extends EventListener {

    void handle2(ViewEvent e);

} // interface ViewListener
