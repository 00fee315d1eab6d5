/*
 * Reads trimmed text with Long.valueOf, turning a NumberFormatException, such as for a decimal
 * point or a value outside the long range, into ParseException at offset 0.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type long (Long). */
public class LongHandler extends ValueHandler {
    public LongHandler() {
        super("long");
    }

    public Object parse(String text) throws ParseException {
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        return value.toString();
    }
}
