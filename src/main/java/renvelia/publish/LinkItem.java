/*
 * Event listener whose onChange forwards to handleEvent, which implementors or subinterfaces
 * supply.
 */
package renvelia.publish;

import java.util.EventListener;

/**
 * Listener of the {@link PublishManager}'s changes.
 */
public interface LinkItem extends EventListener {

	void handleEvent(ListChange event);

	default void onChange(ListChange event) {
		handleEvent(event);
	}
}
