package renvelia.document;

import java.io.File;

import org.junit.rules.TemporaryFolder;

import qarbon.common.prefs.Preferences;

/**
 * The application the program's classes ask for, in tests that make documents: the program's own one stops
 * on hidden strings. Its data folder is a scratch one that does not exist, so that the licence manager finds
 * no licence file (whose name is hidden: the data folder itself) and shows no error box.
 */
public class TestApplication {

    public static void start(final TemporaryFolder scratch) {
        new Preferences("", "", "", "", 0, false, "") {
            public File getDataFolder() {
                return new File(scratch.getRoot(), "data");
            }
        };
    }
}
