package qarbon.common.util;

import qarbon.common.progress.ProgressListener;
import qarbon.common.progress.ProgressTask;
import qarbon.common.task.Hotspot;

/**
 * A progress listener told through {@link Hotspot} callbacks. At the end, {@code onComplete} is called when the
 * task ran to its end and {@code onCancel} when it was cancelled; {@code actionCompleted} and {@code onFinished}
 * are called either way.
 */
public interface AudioConverter extends ProgressListener {

    default void taskStarted(ProgressTask task) {
        ProgressListener.super.taskStarted(task);
        actionStarted(task);
        onStarted(task);
    }

    default void taskFinished(ProgressTask task) {
        ProgressListener.super.taskFinished(task);
        actionCompleted(task);
        onFinished((Hotspot) task);
        if (task.getProgress().isCancelled()) {
            onCancel(task);
        } else {
            onComplete(task);
        }
    }

    default void actionStarted(Hotspot event) {
    }

    default void onStarted(Hotspot event) {
    }

    default void actionCompleted(Hotspot event) {
    }

    default void onFinished(Hotspot event) {
    }

    default void onComplete(Hotspot event) {
    }

    default void onCancel(Hotspot event) {
    }
}
