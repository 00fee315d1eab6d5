/*
 * Listener for publish events. publishStateChanged forwards to onPublished by default, so
 * implementers need only provide onPublished.
 */
package renvelia.publish;

import java.util.EventListener;

public abstract interface PublishListener extends EventListener
{
  public abstract void onPublished(PublishEvent event);
  default void publishStateChanged(PublishEvent event) { onPublished(event); }
}
