/*
 * Drives ExportTask.canWrite on files that already exist. With no reply from the listener, the
 * task is cancelled. With a reply given from inside the listener, it goes on to the next file
 * without being cancelled. Both tests have timeouts because a task left waiting for a reply would
 * hang.
 */
package renvelia.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseExportTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The cancel choice answers nothing (it only cancels the progress bar): the task stops instead of waiting. */
    @Test(timeout = 10000)
    public void unansweredQuestionCancelsTheTask() throws Exception {
        // The file is created first, so canWrite finds it existing and has to ask.
        File existing = folder.newFile("page.wav");
        // the settings need the main window (a stop of the hidden strings); asking does not use them
        ExportTask task = new ExportTask(null);
        final boolean[] asked = new boolean[1];
        task.addTaskListener(new TaskListener() {
            public void onTaskEvent(ExportEvent event) {
                // The question arrives as a progress-status event; this listener records it but
                // never calls setReply.
                asked[0] |= event.getStatus() == ExportEvent.STATUS_PROGRESS;
            }
        });
        // With no reply given, canWrite refuses the existing file.
        assertFalse(task.canWrite(existing.getParent(), existing.getName()));
        assertTrue(asked[0]);
        assertTrue(task.isCancelled());
    }

    /** A reply lets the task go on and ask about the next existing file before this question's dispatch ends. */
    @Test(timeout = 10000)
    public void answeredQuestionsNeverCancelTheTask() throws Exception {
        final File first = folder.newFile("1.wav");
        final File second = folder.newFile("2.wav");
        final ExportTask task = new ExportTask(null);
        final boolean[] askedAgain = new boolean[1];
        // canWrite runs on its own thread so the listener can wait on it; askedAgain is set
        // between the two questions.
        final Thread worker = new Thread() {
            public void run() {
                task.canWrite(first.getParent(), first.getName());
                askedAgain[0] = true;
                task.canWrite(second.getParent(), second.getName());
            }
        };
        task.addTaskListener(new TaskListener() {
            public void onTaskEvent(ExportEvent event) {
                // Replies "skip" at once, from inside the event dispatch.
                task.setReply(BaseExportTask.REPLY_SKIP);
                // Holds the listener until the worker has ended, or has set askedAgain and is in
                // the WAITING state.
                while (worker.isAlive() && !(askedAgain[0] && worker.getState() == Thread.State.WAITING)) {
                    Thread.yield();
                }
            }
        });
        worker.start();
        // join returns once both canWrite calls are done; the timeout fails the test if the worker
        // never finishes.
        worker.join();
        assertFalse(task.isCancelled());
    }
}
