/*
 * Carries a numeric event type beside its source; SAVING, 0, is the only type defined, and
 * EventBus.save sends it.
 */
package qarbon.common.event;

import java.util.EventObject;

/**
 * An event of the settings store; type {@link #SAVING} is sent just before the
 * store is written, so that listeners can put their state into it.
 */
public class Event extends EventObject {

    public static final int SAVING = 0;

    private final int type;

    public Event(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
