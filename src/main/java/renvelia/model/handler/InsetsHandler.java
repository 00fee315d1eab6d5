/*
 * Writes Insets as top,left,bottom,right, the order parse reads back through parseInts with
 * exactly four integers; 1,2,3,4 gives top 1, left 2, bottom 3, right 4.
 */
package renvelia.model.handler;

import java.awt.Insets;
import java.text.ParseException;

/** Profile values of type insets (java.awt.Insets), stored as top,left,bottom,right. */
public class InsetsHandler extends ValueHandler {
    public InsetsHandler() {
        super("insets");
    }

    public Object parse(String text) throws ParseException {
        int[] v = parseInts(text, 4);
        return new Insets(v[0], v[1], v[2], v[3]);
    }

    public String format(Object value) {
        Insets i = (Insets) value;
        return i.top + "," + i.left + "," + i.bottom + "," + i.right;
    }
}
