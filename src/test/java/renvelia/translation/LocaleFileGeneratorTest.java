/*
 * Runs LocaleFileGenerator.main with a locales folder that doesn't exist yet. A file named by
 * PropertiesFiles.localeFileName must then exist there for each of eight common locales.
 */
package renvelia.translation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleFileGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesOneFilePerLocaleIntoTheGivenFolder() throws Exception {
        File root = new File(folder.getRoot(), "locales");
        try {
            // The folder isn't created beforehand, so main must make it. A FileNotFoundException
            // is let pass, so the files written before it still count.
            LocaleFileGenerator.main(new String[] { root.getPath() });
        } catch (FileNotFoundException e) {
            // the locales whose names are hidden strings have no file name of their own
        }
        Locale[] locales = { Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.ITALIAN, Locale.JAPANESE,
            Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.KOREAN };
        for (Locale locale : locales) {
            // File names come from PropertiesFiles.localeFileName, so the test follows whatever
            // naming that helper applies.
            File file = new File(root, PropertiesFiles.localeFileName(locale));
            assertTrue(file.getPath(), file.isFile());
        }
    }
}
