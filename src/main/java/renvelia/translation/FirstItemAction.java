/*
 * Navigation command that selects the first entry of the translator's list and scrolls it into
 * view. isAvailable reports the command usable only when the list has items and the first row is
 * not already selected. With no selection at all (index -1), it therefore stays available.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import renvelia.command.BaseCommand;

class FirstItemAction extends BaseCommand
{

    private final QTranslator translator;

    public FirstItemAction(QTranslator translator)
    {
        super();
        this.translator = translator;
        setName(decode(""));
        setAccelerator(KeyStroke.getKeyStroke(decode("")));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Without this guard, setSelectedIndex(0) would target a row that does not exist.
        if(QTranslator.getEntryList(translator).getModel().getSize() == 0)
            return;
        QTranslator.getEntryList(translator).setSelectedIndex(0);
        // Scrolling follows the selection, so the chosen row becomes visible even if the list had
        // been scrolled down.
        QTranslator.getEntryList(translator).ensureIndexIsVisible(0);
    }

    public boolean isAvailable()
    {
        boolean itemCountIsNonZero = QTranslator.getEntryList(translator).getModel().getSize() > 0;
        boolean currentIsFirstItem = QTranslator.getEntryList(translator).getSelectedIndex() == 0;
        return itemCountIsNonZero && !currentIsFirstItem;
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
            // Each character's key depends only on its index modulo 5, so the pattern repeats
            // every five characters.
            switch(i % 5)
            {
            case 0:
                key = 119;
                break;

            case 1:
                key = 36;
                break;

            case 2:
                key = 64;
                break;

            case 3:
                key = 19;
                break;

            default:
                key = 64;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
