package renvelia.view;

import java.util.EventListener;

public interface ViewListener extends EventListener {

    void viewChanged(ViewEvent e);

} // interface ViewListener
