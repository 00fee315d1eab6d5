/*
 * Every method has an empty or forwarding default. taskFinished passes the task to onFinished and
 * then applyExportResult, so implementers override only the end callback they need.
 */
package qarbon.common.progress;

import java.util.EventListener;

/**
 * Listens to a progress handle: told when its task starts and when it finishes (also when cancelled).
 * {@link qarbon.common.util.TaskListener} and {@link qarbon.common.util.TaskCallbackListener} are listeners of this
 * kind under other callback names; a handle calls {@link #taskStarted} and {@link #taskFinished} only.
 */
public interface ProgressListener extends EventListener {

    default void taskStarted(ProgressTask task) {
    }

    default void taskFinished(ProgressTask task) {
        onFinished(task);
        applyExportResult(task);
    }

    default void onFinished(ProgressEvent event) {
    }

    default void applyExportResult(ProgressEvent event) {
    }
}
