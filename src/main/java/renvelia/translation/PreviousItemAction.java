/*
 * Navigation command that moves the selection one row up and scrolls it into view, stopping at the
 * first row. isAvailable follows FirstItemAction's rule: a non-empty list whose selection is not
 * row 0.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import renvelia.command.BaseCommand;

class PreviousItemAction extends BaseCommand
{

    private final QTranslator translator;

    public PreviousItemAction(QTranslator translator)
    {
        super();
        this.translator = translator;
        setName(decode(""));
        setAccelerator(KeyStroke.getKeyStroke(decode("")));
    }

    public void actionPerformed(ActionEvent e)
    {
        if(QTranslator.getEntryList(translator).getModel().getSize() == 0)
            return;
        // This is -1 when nothing is selected.
        int index = QTranslator.getEntryList(translator).getSelectedIndex();
        // Clamps at the start: row 0 gives -1 and no selection gives -2, and both become 0,
        // selecting the first row.
        if(--index < 0)
            index = 0;
        QTranslator.getEntryList(translator).setSelectedIndex(index);
        QTranslator.getEntryList(translator).ensureIndexIsVisible(index);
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
            // Position modulo 5 picks the key, so index 10 uses the case 0 key again.
            switch(i % 5)
            {
            case 0:
                key = 16;
                break;

            case 1:
                key = 50;
                break;

            case 2:
                key = 38;
                break;

            case 3:
                key = 55;
                break;

            default:
                key = 24;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
