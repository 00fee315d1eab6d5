package renvelia.export;

import java.util.EventListener;

/**
 * Task worker event listener.
 */
public interface TaskListener extends EventListener
{
    /**
     * Process the specified event occurrence.
     * @param e event occurrence
     */
    void onTaskEvent(ExportEvent e);
}
