/*
 * Maps LinkItem's handleEvent onto onPublishEvent, so implementors write only onPublishEvent.
 */
package renvelia.publish;

/**
 * A {@link LinkItem} whose callback is named onPublishEvent.
 */
public interface PublishListener2 extends LinkItem {

	void onPublishEvent(ListChange event);

	default void handleEvent(ListChange event) {
		onPublishEvent(event);
	}
}
