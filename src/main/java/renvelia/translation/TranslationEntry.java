package renvelia.translation;

/**
 * One translatable text of a resource bundle: its key and English text, the translation
 * being edited (kept as the note) and the committed translation, with its status.
 * Entries sort by key.
 */
class TranslationEntry implements Comparable {
    public static final int STATUS_UNTRANSLATED = 0;

    public static final int STATUS_TRANSLATED = 1;

    private final String key;

    private String text;

    private String note = "";

    private Object translation = "";

    private int status = STATUS_UNTRANSLATED;

    public TranslationEntry(String key, String text) {
        this.key = key;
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

    /** Takes the translation read from the saved file; the entry counts as translated when it is not empty. */
    public void setOriginalText(String translated) {
        translation = translated;
        status = translated.length() == 0 ? STATUS_UNTRANSLATED : STATUS_TRANSLATED;
    }

    public Object getEditedTranslation() {
        return note;
    }

    /** 2 for markup text, 1 for a message pattern with arguments, 0 for plain text. */
    public int getType() {
        if (text.indexOf('<') >= 0) {
            return 2;
        }
        return text.indexOf('{') >= 0 ? 1 : 0;
    }

    public int compareTo(Object other) {
        return key.compareTo(((TranslationEntry) other).key);
    }

    public String toString() {
        return key;
    }
}
