/*
 * Provides a single command that, when enabled, tells the main frame's selection handler to apply,
 * and that is available only while the page view is the active view. Its name and icon resources
 * are built with decode.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;

public class SelectionAction extends BaseCommand {

    /**
     * The constructor is private, so this field holds the only instance.
     */
    public static SelectionAction instance = new SelectionAction(decode(""),
            decode(""));
    private SelectionAction(String s, String s1) {
        super(s, s1);
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
    }

    /**
     * Quietly does nothing when disabled or when the main frame or its selection handler is
     * missing.
     */
    public void actionPerformed(ActionEvent actionevent) {
        if (!isEnabled())
            return;
        if (QMainApp.getMainFrame() != null && QMainApp.getMainFrame().getSelectionHandler() != null)
            QMainApp.getMainFrame().getSelectionHandler().apply();
        return;
    }

    /**
     * Compares the views by reference and returns false before a main frame exists.
     */
    public boolean isAvailable() {
        if (QMainApp.getMainFrame() != null)
            return QMainApp.getMainFrame().getActiveView() == QMainApp.getMainFrame().getPageView();
        else
            return false;
    }

    /**
     * XORs each character with a key picked by its index mod 5; the default case covers index mod
     * 5 equal to 4.
     */
    private static String decode(String s) {
        int i = 0;
        char chars[] = s.toCharArray();
        char[] buffer = chars;
        int length = buffer.length;
        do {
            if (i >= length)
                break;
            int obfKey;
            switch (i % 5) {
                default:
                    obfKey = 21;
                    break;

                case 0: // '\0'
                    obfKey = 27;
                    break;

                case 1: // '\001'
                    obfKey = 28;
                    break;

                case 2: // '\002'
                    obfKey = 116;
                    break;

                case 3: // '\003'
                    obfKey = 90;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ obfKey);
            i++;
        } while (true);
        return new String(buffer);
    }

}
