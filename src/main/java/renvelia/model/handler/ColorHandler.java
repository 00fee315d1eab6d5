/*
 * Reads a colour with Color.decode, which also accepts 0x and octal forms, turning its
 * NumberFormatException into ParseException.
 */
package renvelia.model.handler;

import java.awt.Color;
import java.text.ParseException;

/** Profile values of type color (java.awt.Color), stored as #rrggbb. */
public class ColorHandler extends ValueHandler {
    public ColorHandler() {
        super("color");
    }

    public Object parse(String text) throws ParseException {
        try {
            return Color.decode(text.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        // Example: RGB 255, 128, 0 gives #ff8000; the mask drops the alpha byte.
        return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
    }
}
