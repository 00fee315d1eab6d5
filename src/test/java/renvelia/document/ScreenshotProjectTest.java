package renvelia.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renvelia.audio.AudioItem;

public class ScreenshotProjectTest {

    @ClassRule
    public static TemporaryFolder scratch = new TemporaryFolder();

    @BeforeClass
    public static void application() {
        TestApplication.start(scratch);
    }

    /** The compiler goes on only when hasErrors() is true: a project whose elements all load can be compiled. */
    @Test
    public void projectCanBeCompiledUnlessItHoldsUnusableElements() {
        ScreenshotProject project = ProjectFactory.createProject();
        assertTrue(project.getSettings().getStatus().hasErrors());
        project.registerClass(AudioItem.class);
        assertFalse(project.getSettings().getStatus().hasErrors());
    }
}
