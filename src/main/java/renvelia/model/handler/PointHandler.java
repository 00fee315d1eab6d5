/*
 * Writes a Point as x,y and reads it back with parseInts, which needs exactly two integers; for
 * example 10, -5 gives the point (10, -5).
 */
package renvelia.model.handler;

import java.awt.Point;
import java.text.ParseException;

/** Profile values of type point (java.awt.Point), stored as x,y. */
public class PointHandler extends ValueHandler {
    public PointHandler() {
        super("point");
    }

    public Object parse(String text) throws ParseException {
        int[] v = parseInts(text, 2);
        return new Point(v[0], v[1]);
    }

    public String format(Object value) {
        Point p = (Point) value;
        return p.x + "," + p.y;
    }
}
