/*
 * Converts a Locale to and from a language tag; parse never throws ParseException, since
 * forLanguageTag skips parts it cannot read, while en-US gives English, United States.
 */
package renvelia.model.handler;

import java.text.ParseException;
import java.util.Locale;

/** Profile values of type locale (java.util.Locale), stored as a language tag. */
public class LocaleHandler extends ValueHandler {
    public LocaleHandler() {
        super("locale");
    }

    public Object parse(String text) throws ParseException {
        return Locale.forLanguageTag(text.trim());
    }

    public String format(Object value) {
        return ((Locale) value).toLanguageTag();
    }
}
