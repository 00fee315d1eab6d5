/*
 * Pastes clipboard text into the text component of the current editor, which is reached through
 * the TextStyleController singleton and its editor container. actionPerformed and isAvailable both
 * look up that component through getTextComponent, so a missing controller, editor or component
 * makes pasting a no-op and the command unavailable. isAvailable also requires the system
 * clipboard to hold content that reads as a String.
 */
package renvelia.command.actions3;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import renvelia.command.BaseCommand;
import renvelia.edit.EditorContainer;
import renvelia.edit.TextStyleController;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PasteAction extends BaseCommand {

    /**
     * Used only to log clipboard read failures in isAvailable.
     */
    private static Logger log = LogManager.getLogger(decode(""));

    public static PasteAction INSTANCE = new PasteAction(decode(""),
            decode(""));

    private PasteAction(String name, String label) {
        super(name, label);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Delegates to the standard Swing paste, which inserts the clipboard contents at the
        // caret, replacing any selection.
        JTextComponent textComponent = getTextComponent();
        if (textComponent != null) {
            textComponent.paste();
        }
    }

    public boolean isAvailable() {
        if (getTextComponent() != null) {
            Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (data != null) {
                Object contents = null;
                // Any failure reading the string flavor, such as an unsupported flavor or an IO
                // error, is logged and reported as unavailable instead of being thrown.
                try {
                    contents = data.getTransferData(DataFlavor.stringFlavor);
                } catch (Exception e) {
                    log.error(e);
                    return false;
                }
                return contents instanceof String;
            }
        }
        return false;
    }

    /**
     * Walks from controller to editor container to component, returning null at the first missing
     * link.
     */
    private JTextComponent getTextComponent() {
        TextStyleController ctrl = TextStyleController.getInstance();
        if (ctrl != null) {
            EditorContainer panel = ctrl.getEditor();
            if (panel != null) {
                return panel.getComponent();
            }
        }
        return null;
    }

    /**
     * The result has the same length as the input; char z is XORed with keyword[z % 5], so index 7
     * uses keyword[2].
     */
    private static String decode(String value) {
        // XORs each char with the chars of the key in succession;
        // applying it to an encoded string gives back the original.
        char[] keyword = new char[]{':', '/', 'M', 0x19,
                0x0B};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }

}
