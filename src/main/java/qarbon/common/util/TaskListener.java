/*
 * Maps the progress package's taskStarted and taskFinished onto two pairs of empty overloads, one
 * taking Task and one taking TaskEvent. Both overloads of a pair are called for every event.
 */
package qarbon.common.util;

import qarbon.common.core.TaskEvent;
import qarbon.common.progress.ProgressListener;
import qarbon.common.progress.ProgressTask;

/**
 * A progress listener told through {@code onStart}/{@code onComplete} ({@link Task}) or
 * {@code onStart}/{@code onFinish} ({@link TaskEvent}).
 */
public interface TaskListener extends ProgressListener {

    default void taskStarted(ProgressTask task) {
        ProgressListener.super.taskStarted(task);
        // The casts pick the overload. Task comes first and TaskEvent second, so overriding both
        // gives two calls for each start.
        onStart((Task) task);
        onStart((TaskEvent) task);
    }

    default void taskFinished(ProgressTask task) {
        ProgressListener.super.taskFinished(task);
        onComplete((Task) task);
        onFinish((TaskEvent) task);
    }

    default void onStart(Task task) {
    }

    default void onComplete(Task task) {
    }

    default void onStart(TaskEvent event) {
    }

    default void onFinish(TaskEvent event) {
    }
}
