/*
 * Starts the application with placeholder preferences and passes an exception to the exception
 * manager, as main would. It then waits for a dialog to appear, and the test is skipped on a
 * headless system.
 */
package qarbon.common.exception;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

import qarbon.common.prefs.Preferences;

public class QExceptionManagerTest {

    @Test
    public void anErrorOfAFailedStartIsShown() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        new Preferences("", "", "", "", 0, false, "").start(new String[0]);

        // the start stops here; main hands its exception on
        QExceptionManager.getInstance().handle(new Exception("start failed"));

        JDialog box = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, because the dialog may appear only
        // later; any showing JDialog counts.
        for (int i = 0; i < 100 && box == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    box = (JDialog) window;
                }
            }
        }
        assertNotNull(box);
        // Disposed so the window does not outlive the test.
        box.dispose();
    }
}
