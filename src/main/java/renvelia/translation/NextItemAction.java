/*
 * Navigation command that moves the selection of the translator's entry list one row down and
 * scrolls it into view, stopping at the last row. It shares its availability rule with
 * LastItemAction: usable while the list has items and the last row is not selected.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import renvelia.command.BaseCommand;

class NextItemAction extends BaseCommand
{

    private final QTranslator translator;

    public NextItemAction(QTranslator translator)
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
        // With nothing selected this is -1, so the increment below lands on row 0.
        int index = QTranslator.getEntryList(translator).getSelectedIndex();
        // Clamps at the end: in a list of 5 with row 4 selected, index becomes 5, which exceeds 4
        // and is set back to 4.
        if(++index > QTranslator.getEntryList(translator).getModel().getSize() - 1)
            index = QTranslator.getEntryList(translator).getModel().getSize() - 1;
        QTranslator.getEntryList(translator).setSelectedIndex(index);
        QTranslator.getEntryList(translator).ensureIndexIsVisible(index);
    }

    public boolean isAvailable()
    {
        boolean itemCountIsNonZero = QTranslator.getEntryList(translator).getModel().getSize() > 0;
        boolean currentIsLastItem = QTranslator.getEntryList(translator).getSelectedIndex() == QTranslator.getEntryList(translator).getModel().getSize() - 1;
        return itemCountIsNonZero && !currentIsLastItem;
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
            // The key depends only on i % 5; index 8 uses the case 3 key. The same XOR reverses
            // itself.
            switch(i % 5)
            {
            case 0:
                key = 115;
                break;

            case 1:
                key = 70;
                break;

            case 2:
                key = 26;
                break;

            case 3:
                key = 36;
                break;

            default:
                key = 88;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
