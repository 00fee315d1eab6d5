package renvelia.document;

import java.io.File;

import org.junit.rules.TemporaryFolder;

import qarbon.common.prefs.Preferences;
import renvelia.license.LicenseManager;

/**
 * The application the program's classes ask for, in tests that make documents: the program's own one stops
 * on hidden strings. Its data folder is a scratch one that does not exist, and the licence file is looked for
 * in the scratch folder too, so that the licence manager finds none (its name is hidden: the data folder itself)
 * and shows no error box, whichever test loads it first.
 */
public class TestApplication {

    public static void start(final TemporaryFolder scratch) {
        new Preferences("", "", "", "", 0, false, "") {
            public File getDataFolder() {
                return new File(scratch.getRoot(), "data");
            }
        };
        LicenseManager.keyFilePath = new File(scratch.getRoot(), "licence").getPath();
    }
}
