/*
 * Callbacks for the start and the end of an AudioItem task.
 */
package renvelia.audio;

import java.util.EventListener;

public interface TaskListener extends EventListener {
    void onTaskStarted(TaskEvent taskEvent);
    void onTaskFinished(TaskEvent taskEvent);
}
