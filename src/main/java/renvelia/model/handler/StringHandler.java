/*
 * Passes text through unchanged, without trimming, and writes a value's toString; the name
 * constructor lets the same handling serve another type name.
 */
package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type string. */
public class StringHandler extends ValueHandler {
    public StringHandler() {
        this("string");
    }

    public StringHandler(String name) {
        super(name);
    }

    public Object parse(String text) throws ParseException {
        return text;
    }

    public String format(Object value) {
        return value.toString();
    }
}
