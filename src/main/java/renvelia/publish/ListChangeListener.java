/*
 * Maps LinkItem's handleEvent onto onEvent, so implementors write only onEvent.
 */
package renvelia.publish;

/**
 * A {@link LinkItem} whose callback is named onEvent.
 */
public interface ListChangeListener extends LinkItem {

	void onEvent(ListChange event);

	default void handleEvent(ListChange event) {
		onEvent(event);
	}
}
