package renvelia.document;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

import qarbon.common.prefs.Preferences;
import renvelia.license.LicenseManager;

/**
 * The application the program's classes ask for, in tests that make documents: the program's own one stops
 * on hidden strings. Its data folder is a scratch one that does not exist, and the licence file is looked for
 * in the scratch folder too, so that the licence manager finds none (its name is hidden: the data folder itself)
 * and shows no error box, whichever test loads it first. A test class uses it as its class rule.
 */
public class TestApplication extends TemporaryFolder {

    protected void before() throws Throwable {
        super.before();
        new Preferences("", "", "", "", 0, false, "") {
            public File getDataFolder() {
                return new File(getRoot(), "data");
            }
        };
        LicenseManager.keyFilePath = new File(getRoot(), "licence").getPath();
    }

    /** Lets the error boxes that the program deferred open, then closes them and every other window. */
    public static void closeErrorBoxes() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }
}
