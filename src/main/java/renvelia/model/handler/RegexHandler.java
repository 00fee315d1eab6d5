/*
 * Compiles the text as given, without trimming, since spaces count in a pattern; a syntax error
 * becomes ParseException at the error index the exception reports, and format writes the source
 * pattern.
 */
package renvelia.model.handler;

import java.text.ParseException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Profile values of type regex (java.util.regex.Pattern). */
public class RegexHandler extends ValueHandler {
    public RegexHandler() {
        super("regex");
    }

    public Object parse(String text) throws ParseException {
        try {
            return Pattern.compile(text);
        } catch (PatternSyntaxException e) {
            throw new ParseException(text, e.getIndex());
        }
    }

    public String format(Object value) {
        return ((Pattern) value).pattern();
    }
}
