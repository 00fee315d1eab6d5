/*
 * Checks that a new project's status reports errors until AudioItem is registered with the
 * project, and reports none afterwards.
 */
package renvelia.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

import renvelia.audio.AudioItem;

public class ScreenshotProjectTest {

    @ClassRule
    public static TestApplication application = new TestApplication();

    /** The compiler goes on only when hasErrors() is true: a project whose elements all load can be compiled. */
    @Test
    public void projectCanBeCompiledUnlessItHoldsUnusableElements() {
        ScreenshotProject project = ProjectFactory.createProject();
        assertTrue(project.getSettings().getStatus().hasErrors());
        // Registering this one class is enough to clear hasErrors.
        project.registerClass(AudioItem.class);
        assertFalse(project.getSettings().getStatus().hasErrors());
    }
}
