/*
 * Reads trimmed text as a java.net.URL, so text without a known protocol fails with
 * MalformedURLException, rethrown as ParseException at offset 0; writes the URL's toString.
 */
package renvelia.model.handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

/** Profile values of type anyURI (java.net.URL). */
public class UriHandler extends ValueHandler {
    public UriHandler() {
        super("anyURI");
    }

    public Object parse(String text) throws ParseException {
        try {
            return new URL(text.trim());
        } catch (MalformedURLException e) {
            throw new ParseException(text, 0);
        }
    }

    public String format(Object value) {
        return value.toString();
    }
}
