/*
 * A JUnit rule built on TemporaryFolder. Before the test class runs, it points the Preferences
 * data folder and the licence key path into the scratch folder.
 */
package renvelia.document;

import java.io.File;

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
        // Creates the scratch folder first; getRoot below needs it.
        super.before();
        // The instance is not stored here, so only what its constructor does takes effect;
        // getDataFolder is overridden so any data goes under the scratch root.
        new Preferences("", "", "", "", 0, false, "") {
            public File getDataFolder() {
                return new File(getRoot(), "data");
            }
        };
        // keyFilePath is a static field, so the setting stays in force for every later test in the
        // same run.
        LicenseManager.keyFilePath = new File(getRoot(), "licence").getPath();
    }
}
