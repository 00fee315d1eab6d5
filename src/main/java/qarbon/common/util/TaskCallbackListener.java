/*
 * Turns the progress package's taskStarted and taskFinished calls into named callbacks, all empty
 * by default, so an implementer overrides only the ones it needs. Each call runs the inherited
 * behaviour first and then the callbacks in a fixed order.
 */
package qarbon.common.util;

import qarbon.common.progress.ProgressListener;
import qarbon.common.progress.ProgressTask;
import qarbon.common.task.TaskCallbackEvent;

/**
 * A progress listener told through {@link TaskCallbackEvent} callbacks. At the end, {@code onComplete} is called when the
 * task ran to its end and {@code onCancel} when it was cancelled; {@code actionCompleted} and {@code onFinished}
 * are called either way.
 */
public interface TaskCallbackListener extends ProgressListener {

    default void taskStarted(ProgressTask task) {
        ProgressListener.super.taskStarted(task);
        // The task is passed to callbacks typed TaskCallbackEvent, so every ProgressTask is one.
        actionStarted(task);
        onStarted(task);
    }

    default void taskFinished(ProgressTask task) {
        ProgressListener.super.taskFinished(task);
        actionCompleted(task);
        // At the end the order is actionCompleted, then onFinished, then either onCancel or
        // onComplete.
        onFinished((TaskCallbackEvent) task);
        // Chosen by the handle's cancel flag at this moment. ProgressBar.cancel sets that flag
        // before it finishes the task.
        if (task.getProgress().isCancelled()) {
            onCancel(task);
        } else {
            onComplete(task);
        }
    }

    default void actionStarted(TaskCallbackEvent event) {
    }

    default void onStarted(TaskCallbackEvent event) {
    }

    default void actionCompleted(TaskCallbackEvent event) {
    }

    default void onFinished(TaskCallbackEvent event) {
    }

    default void onComplete(TaskCallbackEvent event) {
    }

    default void onCancel(TaskCallbackEvent event) {
    }
}
