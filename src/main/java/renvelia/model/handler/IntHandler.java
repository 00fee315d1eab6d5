/*
 * Reads trimmed text with Integer.valueOf, mapping a NumberFormatException, such as for a value
 * outside the int range, to ParseException at offset 0; the name constructor reuses this handling
 * under another type name.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type int (Integer). */
public class IntHandler extends ValueHandler {
    public IntHandler() {
        this("int");
    }

    public IntHandler(String name) {
        super(name);
    }

    public Object parse(String text) throws ParseException {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        return value.toString();
    }
}
