// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A word list held in memory. Each word carries an action: accepted as it is, or changed
 * automatically into another word.
 */
public class MemTextLexicon {

    public static final int ACCEPT_ACTION = 'I';
    public static final int AUTO_CHANGE_ACTION = 'A';

    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, List<Entry>> byLowerCase = new LinkedHashMap<>();

    public void addWord(String word) throws IOException {
        addWord(word, ACCEPT_ACTION, null);
    }

    public void addWord(String word, int action, String otherWord) throws IOException {
        put(word, action, otherWord);
        changed();
    }

    public void deleteWord(String word) throws IOException {
        Entry entry = entries.remove(word);
        if (entry != null) {
            byLowerCase.get(lowerCase(word)).remove(entry);
            changed();
        }
    }

    void changed() throws IOException {
    }

    void put(String word, int action, String otherWord) {
        Entry entry = new Entry(word, action, otherWord);
        Entry old = entries.put(word, entry);
        List<Entry> sameLetters = byLowerCase.computeIfAbsent(lowerCase(word), k -> new ArrayList<>());
        if (old != null) {
            sameLetters.remove(old);
        }
        sameLetters.add(entry);
    }

    Entry find(String word) {
        return entries.get(word);
    }

    List<Entry> findIgnoringCase(String word) {
        List<Entry> found = byLowerCase.get(lowerCase(word));
        return found != null ? found : Collections.<Entry>emptyList();
    }

    Collection<Entry> entries() {
        return entries.values();
    }

    private static String lowerCase(String word) {
        return word.toLowerCase(Locale.ROOT);
    }

    static final class Entry {
        final String word;
        final int action;
        final String otherWord;

        Entry(String word, int action, String otherWord) {
            this.word = word;
            this.action = action;
            this.otherWord = otherWord;
        }
    }
}
