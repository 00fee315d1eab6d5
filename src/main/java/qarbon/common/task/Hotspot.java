package qarbon.common.task;

import qarbon.common.util.Task;

/**
 * A task's start or end, as {@link qarbon.common.util.AudioConverter} listeners receive it.
 */
public interface Hotspot extends Task {
}
