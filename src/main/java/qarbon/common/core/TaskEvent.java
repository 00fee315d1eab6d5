package qarbon.common.core;

import qarbon.common.util.Task;

/**
 * A task's start or end, as {@link qarbon.common.util.TaskListener#onStart(TaskEvent)} and
 * {@link qarbon.common.util.TaskListener#onFinish(TaskEvent)} receive it.
 */
public interface TaskEvent extends Task {
}
