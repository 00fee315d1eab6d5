/*
 * Converts a Date to and from the yyyy-MM-dd'T'HH:mm:ss pattern in the default time zone; each
 * call makes its own SimpleDateFormat, so no formatter is shared between calls.
 */
package renvelia.model.handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Profile values of type dateTime (java.util.Date), stored as yyyy-MM-dd'T'HH:mm:ss. */
public class DateTimeHandler extends ValueHandler {
    public DateTimeHandler() {
        super("dateTime");
    }

    public Object parse(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text.trim());
    }

    public String format(Object value) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(value);
    }
}
