/*
 * Reads true or false case-insensitively, or 1 or 0, after trimming; anything else throws
 * ParseException at offset 0 carrying the untrimmed text. Writes the value's toString, so a
 * Boolean comes back as true or false.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type boolean (Boolean). */
public class BooleanHandler extends ValueHandler {
    public BooleanHandler() {
        this("boolean");
    }

    public BooleanHandler(String name) {
        super(name);
    }

    public Object parse(String text) throws ParseException {
        String value = text.trim();
        if (value.equalsIgnoreCase("true") || value.equals("1")) {
            return Boolean.TRUE;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0")) {
            return Boolean.FALSE;
        }
        throw new ParseException(text, 0);
    }

    public String format(Object value) {
        return value.toString();
    }
}
