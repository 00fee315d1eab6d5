/*
 * Listener interface that RubberBand calls on every drag step.
 */
package renvelia.component;

import java.util.EventListener;

/**
 * Told when the rectangle of a rubber band changes.
 */
public interface StateListener extends EventListener {
    void onStateChanged(SelectionEvent event);
}
