/*
 * A text field seven columns wide whose text is converted to and from a Color through AppUtils'
 * hex helpers.
 */
package renvelia.swatch;

import java.awt.Color;

import javax.swing.JTextField;

import renvelia.util.AppUtils;

/**
 * The field of the colour chooser that shows and takes a colour as a hex key.
 */
public class HexField extends JTextField {
    public static boolean stopFlag;

    public HexField() {
        super(7);
    }

    public Color getColor() {
        // The current text is parsed on every call; no colour is cached.
        return AppUtils.hexToColor(getText());
    }

    public void setColor(Color color) {
        setText(AppUtils.colorToHex(color));
    }
}
