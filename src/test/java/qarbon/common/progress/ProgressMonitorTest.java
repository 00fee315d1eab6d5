/*
 * Drives a ProgressMonitor through a ProgressBarProxy and records in seen which of four listener
 * kinds are called. The first test checks that start and a result reach every listener along with
 * the result and the bar's properties. It also checks that the monitor then becomes inactive with
 * its attributes cleared, and that listeners are dropped after finishing. The second test checks
 * that cancel from another thread stops a worker polling isCanceled and reaches only the cancel
 * callback.
 */
package qarbon.common.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import qarbon.common.core.TaskEvent;
import qarbon.common.task.TaskCallbackEvent;
import qarbon.common.util.TaskCallbackListener;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

public class ProgressMonitorTest {

    private final List<String> seen = new ArrayList<String>();

    @Test
    public void listenersOfEveryNameSeeStartAndFinishWithResultAndAttributes() {
        ProgressMonitor monitor = new ProgressMonitor();
        // Listeners are added on the proxy, yet the onFinish check expects events to name the
        // monitor itself as their progress bar.
        ProgressBar bar = new ProgressBarProxy(monitor);
        // The property put here must appear as task property and event attribute key in every
        // finish callback.
        bar.getProperties().put("key", "value");
        bar.addTaskListener(new TaskListener() {
            public void onStart(Task task) {
                seen.add("task start");
            }

            public void onComplete(Task task) {
                seen.add("task complete " + task.getResult() + " " + task.getProperty("key"));
            }
        });
        bar.addListener(new TaskListener() {
            public void onFinish(TaskEvent event) {
                seen.add("event finish " + event.getAttribute("key") + " " + (event.getProgressBar() == monitor));
            }
        });
        bar.setListener(new TaskCallbackListener() {
            public void onStarted(TaskCallbackEvent event) {
                seen.add("hotspot start");
            }

            public void onComplete(TaskCallbackEvent event) {
                seen.add("hotspot complete " + event.getValue());
            }
        });
        bar.addProgressListener(new ProgressListener() {
            public void applyExportResult(ProgressEvent event) {
                seen.add("export " + event.getResult() + " " + event.getAttribute("key"));
            }
        });

        bar.start();
        assertTrue(monitor.isActive());
        // Setting a result finishes the task. Each of the six callbacks appears once, two of them
        // fired earlier by start.
        bar.setResult("done");

        assertEquals(6, seen.size());
        // containsAll is used because the listener kinds may be called in any order.
        assertTrue(seen.containsAll(List.of("task start", "hotspot start", "task complete done value",
                "event finish value true", "hotspot complete done", "export done value")));
        assertFalse(monitor.isActive());
        assertTrue(monitor.getAttributes().isEmpty());
        seen.clear();
        // A second run ended by complete must reach none of the listeners, since they were removed
        // when the first run finished.
        bar.start();
        bar.complete();
        assertTrue("listeners are removed once the task has finished", seen.isEmpty());
    }

    @Test
    public void cancelIsSeenByTheWorkerAndTheListeners() throws Exception {
        final ProgressMonitor monitor = new ProgressMonitor();
        monitor.setListener(new TaskCallbackListener() {
            public void onComplete(TaskCallbackEvent event) {
                seen.add("complete");
            }

            public void onCancel(TaskCallbackEvent event) {
                seen.add("cancel");
            }
        });
        monitor.start();
        Thread worker = new Thread() {
            public void run() {
                // The worker steps only while the task is not canceled, so it ends on its own once
                // cancel is seen; join waits at most 5 seconds.
                while (!monitor.isCanceled()) {
                    monitor.step();
                    Thread.yield();
                }
            }
        };
        worker.start();
        monitor.cancel();
        worker.join(5000);

        assertFalse(worker.isAlive());
        // Exactly one entry: a canceled task must not also report complete.
        assertEquals(List.of("cancel"), seen);
        assertTrue(monitor.isDone());
    }
}
