/*
 * Save command that writes the current locale's entries to disk as two properties files, one of
 * translations and one of notes, both keyed by entry key. It first commits the pending note so the
 * latest text is included, and writes into a subdirectory named after the current locale. On
 * success it clears the dirty flag and sets the updating flag that ExitAction later checks. A
 * failure while writing is logged and shown in a dialog, and both flags stay as they were.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

import renvelia.command.BaseCommand;

class SaveAction extends BaseCommand
{

    private final QTranslator translator;

    public SaveAction(QTranslator translator)
    {
        super();
        this.translator = translator;
        setName(decode(""));
    }

    public void actionPerformed(ActionEvent e)
    {
        translator.commitNote();
        Properties translations = new Properties();
        Properties notes = new Properties();
        for(int i = 0; i < QTranslator.getEntries(translator).size(); i++)
        {
            TranslationEntry entry = (TranslationEntry)QTranslator.getEntries(translator).get(i);
            // Properties is a Hashtable, so a null key, translation or note makes put throw
            // NullPointerException before any file is written.
            translations.put(entry.getKey(), entry.getTranslation());
            notes.put(entry.getKey(), entry.getNote());
            if(QTranslator.debugMode)
                break;
        }

        try
        {
            File dir = new File(QTranslator.getFile(translator), QTranslator.getCurrentLocaleName(translator));
            // mkdirs creates the directory and any missing parents.
            dir.mkdirs();
            File f = new File(dir, (new StringBuffer()).append(decode("")).append(PropertiesFiles.localeSuffix(QTranslator.getCurrentLocale(translator))).append(decode("")).toString());
            PropertiesFiles.saveProperties(translations, f);
            // Built from the same directory and locale suffix as the translations file, so each
            // locale keeps its two files side by side.
            f = new File(dir, (new StringBuffer()).append(decode("")).append(PropertiesFiles.localeSuffix(QTranslator.getCurrentLocale(translator))).append(decode("")).toString());
            PropertiesFiles.saveProperties(notes, f);
        }
        catch(Exception ex)
        {
            QTranslator.getLogger().error(decode(""), ex);
            JOptionPane.showMessageDialog(translator, decode(""));
            // Returning here keeps the dirty flag set, so the changes are still marked as unsaved.
            return;
        }
        QTranslator.setDirty(translator, false);
        // ExitAction reads this flag to show its message before quitting.
        QTranslator.setUpdating(translator, true);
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
            // Keys cycle every five characters: index 2 and index 7 share the case 2 key.
            switch(i % 5)
            {
            case 0:
                key = 91;
                break;

            case 1:
                key = 21;
                break;

            case 2:
                key = 109;
                break;

            case 3:
                key = 39;
                break;

            default:
                key = 8;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
