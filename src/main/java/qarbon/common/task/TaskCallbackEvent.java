package qarbon.common.task;

import qarbon.common.util.Task;

/**
 * A task's start or end, as {@link qarbon.common.util.TaskCallbackListener} listeners receive it.
 */
public interface TaskCallbackEvent extends Task {
}
