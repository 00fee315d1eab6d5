/*
 * Carries one progress report of a transfer. The current and total counts are fixed when the event
 * is created, and a listener may set a cancel flag on the event it was handed.
 */
package qarbon.common.transfer;

import java.util.EventObject;

/**
 * How far a transfer has got. A listener may cancel the transfer through {@link #setCancelled(boolean)}.
 */
public class TransferEvent extends EventObject {

    private final long current;
    private final long total;
    /**
     * Starts false. It is the only field that changes after construction, and nothing here checks
     * current against total.
     */
    private boolean cancelled;

    public TransferEvent(Object source, long current, long total) {
        super(source);
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
