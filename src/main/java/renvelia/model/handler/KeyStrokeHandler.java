/*
 * Reads text with KeyStroke.getKeyStroke(String), which returns null rather than throwing for text
 * it cannot read, so null becomes ParseException at offset 0; writes the KeyStroke's toString.
 */
package renvelia.model.handler;

import java.text.ParseException;

import javax.swing.KeyStroke;

/** Profile values of type keystroke (javax.swing.KeyStroke), stored as e.g. "ctrl pressed S". */
public class KeyStrokeHandler extends ValueHandler {
    public KeyStrokeHandler() {
        super("keystroke");
    }

    public Object parse(String text) throws ParseException {
        KeyStroke stroke = KeyStroke.getKeyStroke(text.trim());
        if (stroke == null) {
            throw new ParseException(text, 0);
        }
        return stroke;
    }

    public String format(Object value) {
        return value.toString();
    }
}
