package renvelia.model.handler;

import java.text.ParseException;

/** Profile values of type int (Integer). */
public class AudioConverter extends ConstructorToken {
    public AudioConverter() {
        this("int");
    }

    public AudioConverter(String name) {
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
