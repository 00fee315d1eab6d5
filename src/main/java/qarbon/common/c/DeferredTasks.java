package qarbon.common.c;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Work that must wait until the application has started: it is queued until
 * {@link #runAll()}, and after that runs on the event thread at once.
 */
public final class DeferredTasks {

    private static final List<Runnable> queue = new ArrayList<Runnable>();

    private static boolean started;

    private DeferredTasks() {
    }

    public static void defer(Runnable task) {
        synchronized (queue) {
            if (!started) {
                queue.add(task);
                return;
            }
        }
        SwingUtilities.invokeLater(task);
    }

    /** Marks the start as done and runs the queued work on the event thread. */
    public static void runAll() {
        List<Runnable> tasks;
        synchronized (queue) {
            started = true;
            tasks = new ArrayList<Runnable>(queue);
            queue.clear();
        }
        for (Runnable task : tasks) {
            SwingUtilities.invokeLater(task);
        }
    }
}
