/*
 * Checks TranslationEntry. Entries sort by key and print as their keys in a list. Status and note
 * depend on the setNote, setText and setOriginalText calls. When setText gives the text the entry
 * was built with, the status must be 0 and the note must become the original text; when it
 * differs, status and type must both be 2.
 */
package renvelia.translation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TranslationEntryTest {

    @Test
    public void entriesSortByKey() {
        List<TranslationEntry> entries = Arrays.asList(new TranslationEntry("menu.save", "Save"),
                new TranslationEntry("about.title", "About"), new TranslationEntry("menu.open", "Open"));
        Collections.sort(entries);
        // A list's toString shows each entry as its key, so this one string checks both the keys
        // and their order.
        assertEquals("[about.title, menu.open, menu.save]", entries.toString());
    }

    @Test
    public void loadedTranslationIsCommittedAndOpenForEditing() {
        TranslationEntry entry = new TranslationEntry("menu.save", "Save");
        entry.setNote("Enregistrer"); // edited in the previous locale
        // as LanguageAction loads a locale: the original the translation was made from, then the translation
        entry.setText("Save");
        // The note set above is expected to be replaced by this original text.
        entry.setOriginalText("Speichern");
        assertEquals(0, entry.getStatus()); // the status CommitEntryAction gives a committed translation
        assertEquals("Speichern", entry.getNote()); // shown in the edit area, written by Commit and Save
    }

    @Test
    public void translationOfAnOlderOriginalIsOutdated() {
        TranslationEntry entry = new TranslationEntry("menu.save", "Save all");
        // This differs from the text the entry was built with, unlike in the previous test.
        entry.setText("Save");
        entry.setOriginalText("Enregistrer");
        assertEquals(2, entry.getStatus()); // listed by ShowOutdatedAction, drawn with the outdated icon
        assertEquals(2, entry.getType()); // the type label and the statistics rows go by the status
    }
}
