/*
 * A ViewNode keeping string entries in a Hashtable, where setEntry replaces any earlier value
 * under the same key and rejects nulls.
 */
package renvelia.document;

import java.util.Hashtable;

import renvelia.diagram.ViewNode;

/**
 * Node holding string entries in a table.
 */

public class TableNode extends ViewNode {

    Hashtable table;

    public TableNode() {
        table = new Hashtable();
    }

    public void setEntry(String s1, String s2) {
        table.put(s1, s2);
    }

    public Hashtable getTable() {
        return table;
    }
}
