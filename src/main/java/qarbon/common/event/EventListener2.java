/*
 * Each default passes the event to the next: handleEvent, onEvent, onWindowStateChange,
 * saveColumnWidths, onPreferencesSave, and finally the empty saveState. An implementer can
 * override any one link and still receive every notification.
 */
package qarbon.common.event;

/**
 * Listener of the settings store. Implementers override one of the callback
 * names; every name leads to the same notification.
 */
public interface EventListener2 extends java.util.EventListener {

    /**
     * An override of one link ends the chain there unless it calls the next method itself.
     */
    default void handleEvent(Event event) {
        onEvent(event);
    }

    default void onEvent(Event event) {
        onWindowStateChange(event);
    }

    default void onWindowStateChange(Event event) {
        saveColumnWidths(event);
    }

    default void saveColumnWidths(Event event) {
        onPreferencesSave(event);
    }

    default void onPreferencesSave(Event event) {
        saveState(event);
    }

    default void saveState(Event event) {
    }
}
