/*
 * Base of the profile value handlers: each subclass fixes its type name in the constructor and
 * pairs parse, text to value, with format, value to text; getTypeName returns that name unless a
 * subclass overrides it.
 */
package renvelia.model.handler;

import java.text.ParseException;

/**
 * Handler of one value type of the profile file: its type name and the conversion of a
 * value to and from the text stored in the file. Registered by ProfileManager.addHandler.
 */
public abstract class ValueHandler {
    private final String name;

    protected ValueHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return getName();
    }

    public abstract Object parse(String text) throws ParseException;

    public abstract String format(Object value);

    /** Reads the given number of comma-separated integers. */
    protected static int[] parseInts(String text, int count) throws ParseException {
        // Example: "3, 4" gives {3, 4}; "3,4," also splits into two parts, since split drops
        // trailing empty strings, while "3" throws.
        String[] parts = text.split(",");
        if (parts.length != count) {
            throw new ParseException(text, 0);
        }
        int[] values = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            throw new ParseException(text, 0);
        }
        return values;
    }
}
