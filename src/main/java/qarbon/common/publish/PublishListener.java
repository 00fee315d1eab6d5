/*
 * Receives each PublishEvent synchronously, on the worker's own thread.
 */
package qarbon.common.publish;

import java.util.EventListener;

/**
 * Told of the progress of a {@link PublishWorker}.
 */
public interface PublishListener extends EventListener {

    void onUpdate(PublishEvent event);
}
