/*
 * Swing command that accepts the selected translation entry. It copies the note text and the
 * edited translation into the entry, resets its status to 0, marks the translator as changed, and
 * refreshes the list and the statistics. All translator state is read and written through static
 * accessors on QTranslator. isAvailable enables the command only once a non-empty entry collection
 * exists.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import renvelia.command.BaseCommand;

class CommitEntryAction extends BaseCommand
{

    private final QTranslator translator;

    public CommitEntryAction(QTranslator translator)
    {
        super();
        this.translator = translator;
        setName(decode(""));
        setAccelerator(KeyStroke.getKeyStroke(decode("")));
    }

    public void actionPerformed(ActionEvent e)
    {
        // An empty list model has nothing to commit, so the handler stops before asking for a
        // selection.
        if(QTranslator.getEntryList(translator).getModel().getSize() == 0)
            return;
        TranslationEntry entry = (TranslationEntry)QTranslator.getEntryList(translator).getSelectedValue();
        if(entry == null)
            return;
        entry.setStatus(0);
        entry.setNote(QTranslator.getNoteArea(translator).getText());
        // The edited text becomes the stored translation only here; until this runs, the entry
        // keeps its previous translation.
        entry.setTranslation(entry.getEditedTranslation());
        // SaveAction clears this flag after a successful write, so setting it records that entries
        // now differ from what was saved.
        QTranslator.setDirty(translator, true);
        QTranslator.getEntryList(translator).invalidate();
        QTranslator.getEntryList(translator).repaint();
        translator.updateStats();
    }

    public boolean isAvailable()
    {
        return QTranslator.getEntries(translator) != null && QTranslator.getEntries(translator).size() > 0;
    }

    // Reverses the XOR masking applied to string literals
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            // The key repeats every five characters: index 7 uses 7 % 5 = 2, the case 2 key. XOR
            // is its own inverse, so the same routine both masks and unmasks.
            switch(i % 5)
            {
            case 0:
                key = 30;
                break;

            case 1:
                key = 89;
                break;

            case 2:
                key = 21;
                break;

            case 3:
                key = 86;
                break;

            default:
                key = 17;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
