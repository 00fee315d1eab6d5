package renvelia.publish;

import java.util.EventListener;

/**
 * A viewlet publishing listener interface
 */
public interface ViewletListener extends EventListener {
    /**
     * Called when a viewlet event occurs.
     * @param event an object describing the event.
     */
    void onViewletChanged(PublishEvent2 event);
    default void publishStateChanged(PublishEvent2 event) { onViewletChanged(event); }
}
