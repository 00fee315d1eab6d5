/*
 * Connects the event bus to PublishManager so that events of type 0 save the manager's item list;
 * events of any other type are ignored.
 */
package renvelia.publish;

import qarbon.common.event.Event;
import qarbon.common.event.EventListener2;

class PublishEventListener implements EventListener2 {
    private final PublishManager manager;

    PublishEventListener(PublishManager manager) {
        this.manager = manager;
    }

    public void onEvent(Event event) {
        if (event.getType() == 0)
            manager.save();
    }
}
