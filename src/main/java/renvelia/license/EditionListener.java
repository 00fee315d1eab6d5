package renvelia.license;

import java.util.EventListener;

/**
 * Event listener interface notified when the active edition/license changes.
 */
public interface EditionListener extends EventListener {
    public abstract void editionChanged();
}
