/*
 * Holds back work handed in while the application starts, then passes it in arrival order to the
 * Swing event thread. begin records the starting thread. defer queues every task and, unless
 * another thread is inside a start, drains the queue at once through runAll. runAll ends the start
 * phase and posts the queued tasks. All state is static and guarded by the queue's lock.
 */
package qarbon.common.c;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Work that must wait until the application has started: while the start runs
 * ({@link #begin()} to {@link #runAll()}), work handed by other threads is
 * queued; otherwise, and when the start's own thread hands some in (as after
 * a failed start), the queued work and the new one run on the event thread.
 */
public final class DeferredTasks {

    private static final List<Runnable> queue = new ArrayList<Runnable>();

    private static Thread startThread;

    private DeferredTasks() {
    }

    /** Marks the start as running on the calling thread. */
    public static void begin() {
        synchronized (queue) {
            startThread = Thread.currentThread();
        }
    }

    public static void defer(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // A call from the start thread itself falls through to runAll, and so ends the start
            // phase.
            if (startThread != null && startThread != Thread.currentThread()) {
                return;
            }
        }
        runAll();
    }

    /** Marks the start as done and runs the queued work on the event thread. */
    public static void runAll() {
        List<Runnable> tasks;
        synchronized (queue) {
            // The queue is copied and cleared under the lock, but the tasks are posted outside it,
            // so defer is never blocked while they are handed over.
            startThread = null;
            tasks = new ArrayList<Runnable>(queue);
            queue.clear();
        }
        for (Runnable task : tasks) {
            SwingUtilities.invokeLater(task);
        }
    }
}
