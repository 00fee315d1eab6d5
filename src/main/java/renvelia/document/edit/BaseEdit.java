package renvelia.document.edit;

import javax.swing.undo.AbstractUndoableEdit;

import qarbon.common.resources.Crypto;

/**
 * Base class of the document edits; prefixes the presentation name
 * with the undo or redo label.
 */
public class BaseEdit extends AbstractUndoableEdit {

    public static String undoName = Crypto.getInstance().decrypt(decode(""));
    public static String redoName = Crypto.getInstance().decrypt(decode(""));

    public static int depth = 0;

    /**
     * @return the redo label followed by the presentation name
     */
    public String getRedoPresentationName() {
        StringBuffer buff = new StringBuffer();
        buff.append(redoName).append(" ").append(getPresentationName());
        return buff.toString();
    }

    /**
     * @return the undo label followed by the presentation name
     */
    public String getUndoPresentationName() {
        StringBuffer buff = new StringBuffer();
        buff.append(undoName).append(" ").append(getPresentationName());
        return buff.toString();
    }

    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 53; break;
                case 1: cry = 63; break;
                case 2: cry = 42; break;
                case 3: cry = 111; break;
                default: cry = (int) 'T'; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
