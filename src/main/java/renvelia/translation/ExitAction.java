/*
 * Exit command that first commits the pending note, then asks the translator whether closing may
 * proceed, and then ends the JVM. If the translator is flagged as updating, a dialog that includes
 * the translator's file path is shown before exit. SaveAction sets that flag after a successful
 * save.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import renvelia.command.BaseCommand;

class ExitAction extends BaseCommand
{

    private final QTranslator translator;

    public ExitAction(QTranslator translator)
    {
        super();
        this.translator = translator;
        setName(decode(""));
    }

    public void actionPerformed(ActionEvent e)
    {
        translator.commitNote();
        // When confirmClose refuses, the application keeps running and nothing else changes.
        if(!translator.confirmClose())
            return;
        if(QTranslator.isUpdating(translator))
        {
            StringBuffer message = new StringBuffer();
            message.append(decode(""));
            message.append(QTranslator.getFile(translator).getAbsolutePath());
            message.append(decode(""));
            message.append(decode(""));
            // The dialog is modal, so the process exits only after the user dismisses it.
            JOptionPane.showMessageDialog(translator, message.toString());
        }
        // Exit status 0 is used on every path that reaches here.
        System.exit(0);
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
            // The key cycles by position: index 3 takes the case 3 key, and index 5 wraps back to
            // case 0.
            switch(i % 5)
            {
            case 0:
                key = 35;
                break;

            case 1:
                key = 101;
                break;

            case 2:
                key = 92;
                break;

            case 3:
                key = 84;
                break;

            default:
                key = 65;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
