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
        assertEquals("[about.title, menu.open, menu.save]", entries.toString());
    }

    @Test
    public void loadedTranslationSetsTheStatusAndIsSavedBack() {
        TranslationEntry entry = new TranslationEntry("menu.save", "Save");
        entry.setOriginalText("");
        assertEquals(TranslationEntry.STATUS_UNTRANSLATED, entry.getStatus());
        entry.setOriginalText("Enregistrer");
        assertEquals(TranslationEntry.STATUS_TRANSLATED, entry.getStatus());
        assertEquals("Enregistrer", entry.getTranslation());
    }

    @Test
    public void typeFollowsTheText() {
        assertEquals(0, new TranslationEntry("a", "Plain").getType());
        assertEquals(1, new TranslationEntry("b", "{0} pages").getType());
        assertEquals(2, new TranslationEntry("c", "<html><b>Bold</b>").getType());
    }
}
