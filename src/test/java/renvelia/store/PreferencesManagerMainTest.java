/*
 * Runs PreferencesManager.main to write a preferences file. It then checks that the locale name
 * doesn't appear in the file's raw bytes. Read back through the class's own cipher, the file must
 * load as LocalePreferences that are disabled and list only the French locale of France.
 */
package renvelia.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qarbon.common.util.CipherStreams;

public class PreferencesManagerMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesEncryptedPreferencesThatReadBackWithTheirLocale() throws Exception {
        File file = new File(folder.getRoot(), "prefs.bin");

        PreferencesManager.main(new String[] { file.getPath(), "Demo", "5.1", "Tool", "fr_FR" });

        // ISO-8859-1 maps each byte to exactly one char, so a locale name stored as plain text
        // would show up as a substring.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(raw.contains("fr_FR"));

        // The private static cipher field is read by reflection, so the file is decrypted with the
        // same CipherStreams that wrote it. Renaming that field breaks this test.
        Field field = PreferencesManager.class.getDeclaredField("cipher");
        field.setAccessible(true);
        CipherStreams cipher = (CipherStreams) field.get(null);
        LocalePreferences prefs = new LocalePreferences();
        prefs.load(cipher.wrapInput(new FileInputStream(file)));

        assertFalse(prefs.isEnabled());
        assertEquals(Collections.singletonList(Locale.FRANCE), prefs.getLocales());
    }
}
