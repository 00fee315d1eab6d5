/*
 * Wraps one string as clipboard contents that offer a single shared data flavor and hand back that
 * string when asked. As its own ClipboardOwner, it clears the clipboard text kept by
 * TextStyleController once the system clipboard stops holding this object.
 */
package renvelia.edit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import qarbon.common.exception.QExceptionManager;

public class QTextClipboardObject implements Transferable, ClipboardOwner {
    /**
     * Shared by all instances and fixed by the static initializer.
     */
    public static DataFlavor textFlavor = null;

    String text;

    static {
        // If the DataFlavor constructor throws, the exception goes to QExceptionManager and
        // textFlavor stays null.
        try {
            textFlavor = new DataFlavor(
                    decode(""),
                    decode(""));
            // The flavor built above is replaced at once, so after a normal start textFlavor is
            // DataFlavor.stringFlavor.
            textFlavor = DataFlavor.stringFlavor;
        } catch (Exception e) {
            QExceptionManager.getInstance().handle(e);
        }
    }

    public QTextClipboardObject(String str) {
        this.text = str;
    }

    /**
     * The same string is returned for whatever flavor is requested.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        return text;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{textFlavor};
    }

    /**
     * Only the one shared flavor counts as supported.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (textFlavor.equals(flavor)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by AWT when other contents replace this object on the clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        TextStyleController.getInstance().setClipboardText(null);
    }

    /**
     * 解码
     */
    private static String decode(String str) {
        // Each character is XORed with one of five constants chosen by its position modulo 5; the
        // same call also reverses it.
        char[] chars = str.toCharArray();
        for (int i = 0, length = chars.length; i < length; ++i) {
            int j = i;
            char k = chars[j];
            int m;
            switch (i % 5) {
                case 0:
                    m = 28;
                    break;
                case 1:
                    m = 112;
                    break;
                case 2:
                    m = 94;
                    break;
                case 3:
                    m = 90;
                    break;
                default:
                    m = 5;
                    break;
            }
            chars[j] = (char) (k ^ m);
        }
        return new String(chars);
    }

}
