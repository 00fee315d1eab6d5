/*
 * A DropTarget whose constructor always passes true for active, so the component accepts drops
 * with the given actions and listener from the start.
 */
package renvelia.util;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Makes a list component a drop target for the given actions, reporting to the listener.
 */
public class ListDropTarget extends DropTarget {
    public ListDropTarget(Component list, int actions, DropTargetListener listener) {
        super(list, actions, listener, true);
    }
}
