/*
 * Writes a Dimension as width,height and reads it back through parseInts, which needs exactly two
 * comma-separated integers; for example 640, 480 gives a 640 by 480 Dimension.
 */
package renvelia.model.handler;

import java.awt.Dimension;
import java.text.ParseException;

/** Profile values of type dimension (java.awt.Dimension), stored as width,height. */
public class DimensionHandler extends ValueHandler {
    public DimensionHandler() {
        super("dimension");
    }

    public Object parse(String text) throws ParseException {
        int[] v = parseInts(text, 2);
        return new Dimension(v[0], v[1]);
    }

    public String format(Object value) {
        Dimension d = (Dimension) value;
        return d.width + "," + d.height;
    }
}
