/*
 * Callbacks for note edits: one receives the note, the other the old and new note, and both carry
 * a focus-change flag.
 */
package renvelia.translation;

public interface NoteChangeListener
{
    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------
    public void onChange(String note,
        boolean focusChange);

    public void onChange(String oldNote,
        String newNote,
        boolean focusChange);
}
