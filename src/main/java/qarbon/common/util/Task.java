/*
 * Gives listeners read access to a task: its progress handle, its result and its named properties.
 * The default methods are further names for these three.
 */
package qarbon.common.util;

/**
 * What a progress listener is told about a task: the progress handle it ran on, the attributes put on that
 * handle, and its result once finished.
 * {@link qarbon.common.core.TaskEvent}, {@link qarbon.common.task.TaskCallbackEvent} and
 * {@link qarbon.common.progress.ProgressEvent} are the same thing; {@link qarbon.common.progress.ProgressTask}
 * implements them all.
 */
public interface Task {

    ProgressBar getProgress();

    Object getResult();

    Object getProperty(String key);

    default ProgressBar getSession() {
        return getProgress();
    }

    default ProgressBar getProgressBar() {
        return getProgress();
    }

    /**
     * Here getValue means the task's result, not the progress value.
     */
    default Object getValue() {
        return getResult();
    }

    default Object getAttribute(String key) {
        return getProperty(key);
    }

    default Object get(String key) {
        return getProperty(key);
    }
}
