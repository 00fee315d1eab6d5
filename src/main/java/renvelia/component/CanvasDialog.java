/*
 * Shows a DataTablePanel as the whole content of a two-button dialog that is 500 wide and 325 high
 * and centred on screen. Visibility changes reach the panel before the dialog itself.
 * setCanvasSize passes a size to the panel's text, and getItems returns the panel's rows.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

import qarbon.common.resources.Crypto;

public class CanvasDialog
            extends TwoButtonDialog {

    private static final String title = Crypto.getInstance().getString(decryptString(""));
    private static final int defaultWidth = 500;

    /**
     * Built with defaultWidth, so the panel and the dialog share the same 500-pixel width.
     */
    private DataTablePanel canvas = new DataTablePanel(defaultWidth);

    public CanvasDialog(Frame parent, boolean modal) {
        // Field initializers such as canvas run only after this super call returns, so
        // buildLayout, called next, runs once canvas has been assigned.
        super(parent, title, modal, false);
        buildLayout();

        setSize(new Dimension(defaultWidth, 325));
        centerOnScreen();
    }

    protected JComponent createContent() {
        return canvas;
    }

    public void setVisible(boolean target) {
        canvas.setVisible(target);
        super.setVisible(target);
    }

    public void setCanvasSize(Dimension size) {
        canvas.setSizeText(size);
    }

    public Vector getItems() {
        return canvas.getRows();
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input; it works on the fresh array that toCharArray returns.
     */
    private static String decryptString(String toDecipher) {
        char[] cipherChars = toDecipher.toCharArray();
        char[] chars = cipherChars;
        int numChars = chars.length;
        for (int index = 0; index < numChars; index++) {
            char toChange = cipherChars[index];
            int multiple = index % 5;
            switch (multiple) {
                case 0:
                    toChange ^= 36;
                    break;
                case 1:
                    toChange ^= 10;
                    break;
                case 2:
                    toChange ^= 39;
                    break;
                case 3:
                    toChange ^= 8;
                    break;
                case 4:
                default:
                    toChange ^= 123;
                    break;
            }
            cipherChars[index] = toChange;
        }
        return new String(cipherChars);
    }

}
