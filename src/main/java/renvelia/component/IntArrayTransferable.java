/*
 * Transferable for an array of item indices, offered under one flavor whose representation class
 * is int[]. It supports no other flavor.
 */
package renvelia.component;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries the indices of dragged items within the program.
 */
public class IntArrayTransferable implements Transferable {
    public static final DataFlavor FLAVOR = new DataFlavor(int[].class, "int[]");

    private final int[] values;

    public IntArrayTransferable(int[] values) {
        this.values = values;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Returns a clone, so a drop target that changes the array it receives cannot alter the
        // array held here.
        return values.clone();
    }
}
