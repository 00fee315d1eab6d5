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
        File existing = folder.newFile("page.wav");
        // the settings need the main window (a stop of the hidden strings); asking does not use them
        ExportTask task = new ExportTask(null);
        final boolean[] asked = new boolean[1];
        task.addTaskListener(new TaskListener() {
            public void onTaskEvent(ExportEvent event) {
                asked[0] |= event.getStatus() == ExportEvent.STATUS_PROGRESS;
            }
        });
        assertFalse(task.canWrite(existing.getParent(), existing.getName()));
        assertTrue(asked[0]);
        assertTrue(task.isCancelled());
    }
}
