/*
 * Holds one key's state while the translator edits it: the English text fixed at creation, a text
 * that may be replaced by the original a translation was made from, the committed translation, and
 * the copy being edited, kept in note. setOriginalText fills both copies and derives the status by
 * comparing text with english; the other setters change their field and leave the status alone.
 * Ordering and toString use only the key.
 */
package renvelia.translation;

/**
 * One translatable text of a resource bundle: its key and English text, the original text
 * the locale's translation was made from, the translation being edited (kept as the note)
 * and the committed translation, with its status. Entries sort by key.
 */
class TranslationEntry implements Comparable {
    /** Set by a commit, and by loading a translation made from the current English text. */
    public static final int STATUS_TRANSLATED = 0;

    public static final int STATUS_UNTRANSLATED = 1;

    /** A translation made from an original that is no longer the English text. */
    public static final int STATUS_OUTDATED = 2;

    private final String key;

    private final String english;

    private String text;

    private String note = "";

    private Object translation = "";

    private int status = STATUS_UNTRANSLATED;

    public TranslationEntry(String key, String text) {
        this.key = key;
        this.english = text;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getTranslation() {
        return translation;
    }

    public void setTranslation(Object translation) {
        this.translation = translation;
    }

    /**
     * Takes the translation read from the locale's file, for editing too; it is outdated when the original
     * it was made from (the text) is not the English text.
     */
    public void setOriginalText(String translated) {
        translation = translated;
        note = translated;
        // Empty means untranslated. Otherwise, text "Open" against english "Open" gives
        // translated, and text "Open file" gives outdated. The comparison uses text as it stands,
        // so the original must be set through setText before this call; a null argument throws
        // NullPointerException.
        status = translated.length() == 0 ? STATUS_UNTRANSLATED
                : text.equals(english) ? STATUS_TRANSLATED : STATUS_OUTDATED;
    }

    public Object getEditedTranslation() {
        // Returns note, the copy being edited, not the committed translation.
        return note;
    }

    /** The status, as the type label and the statistics rows show it. */
    public int getType() {
        return status;
    }

    public int compareTo(Object other) {
        // Keys compare case-sensitively; an argument that is not a TranslationEntry throws
        // ClassCastException.
        return key.compareTo(((TranslationEntry) other).key);
    }

    public String toString() {
        return key;
    }
}
