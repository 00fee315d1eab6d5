/*
 * Runs main in a separate JVM whose home folder is a temporary one, which keeps the child's files
 * out of the real home. The test expects the child to end by itself with exit code 0 within 20
 * seconds. main leaves a visible frame, which keeps a Swing JVM alive, so the child ends only if
 * Preferences.save stops it.
 */
package qarbon.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Run in a JVM of its own: an application with its window open, ended as File>Exit ends it. */
    public static void main(String[] args) {
        Preferences application = new Preferences("", "", "", "", 0, false, "");
        application.frame = new JFrame();
        application.frame.setVisible(true);
        Preferences.save();
    }

    @Test
    public void exitEndsTheApplication() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + folder.getRoot(), "-cp", System.getProperty("java.class.path"),
                PreferencesTest.class.getName()).inheritIO().start();
        boolean ended = process.waitFor(20, TimeUnit.SECONDS);
        // Kills the child if it is still running, so a hang does not leave it behind after the
        // assertion fails.
        process.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, process.exitValue());
    }
}
