/*
 * Reads trimmed text with Double.valueOf, so forms such as 1e3, NaN or Infinity also pass, and
 * rethrows a NumberFormatException as ParseException at offset 0.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type double (Double). */
public class DoubleHandler extends ValueHandler {
    public DoubleHandler() {
        super("double");
    }

    public Object parse(String text) throws ParseException {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        return value.toString();
    }
}
