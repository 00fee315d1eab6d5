/*
 * Reads trimmed text with Float.valueOf, turning a NumberFormatException into ParseException at
 * offset 0; format writes Float's toString, such as 1.5 for one and a half.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type float (Float), such as zoom factors. */
public class FloatHandler extends ValueHandler {
    public FloatHandler() {
        super("float");
    }

    public Object parse(String text) throws ParseException {
        try {
            return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        return value.toString();
    }
}
