/*
 * Overrides handleEvent to call onSettingsLoaded directly, so the inherited chain from onEvent
 * down to saveState is skipped.
 */
package qarbon.common.event;

/**
 * Listener of the settings store that is told under the name
 * {@code onSettingsLoaded}.
 */
public interface EventListener extends EventListener2 {

    @Override
    default void handleEvent(Event event) {
        onSettingsLoaded(event);
    }

    default void onSettingsLoaded(Event event) {
    }
}
