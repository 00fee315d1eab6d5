/*
 * Writes a Font as name-STYLE-size, naming the style from its bold and italic bits, and reads it
 * back with Font.decode; for example bold italic Serif 12 becomes Serif-BOLDITALIC-12.
 */
package renvelia.model.handler;

import java.awt.Font;
import java.text.ParseException;

/** Profile values of type font (java.awt.Font), stored as name-STYLE-size. */
public class FontHandler extends ValueHandler {
    public FontHandler() {
        super("font");
    }

    public Object parse(String text) throws ParseException {
        return Font.decode(text.trim());
    }

    public String format(Object value) {
        Font font = (Font) value;
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
        return font.getName() + "-" + style + "-" + font.getSize();
    }
}
