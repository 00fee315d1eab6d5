/*
 * Wraps one Color for AWT data transfer under a single data flavour, built once in a static
 * initializer from a class loaded by name. getTransferData returns the wrapped Color when the
 * requested flavour's representation class matches that class, and throws
 * UnsupportedFlavorException otherwise.
 */
package renvelia.swatch;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

public class ColorTransferable implements Transferable {
    private Color color;

    private final static DataFlavor[] flavors;

    static {
        flavors = new DataFlavor[1];
        // The static block runs before any instance exists, so cachedClass is filled here and
        // getTransferData reuses it.
        flavors[0] = new DataFlavor(ColorTransferable.cachedClass != null ? ColorTransferable.cachedClass :
                                    (ColorTransferable.cachedClass = loadClass(decode(""))),
                                    decode(""));
    }

    static Class cachedClass; // cached representation class




    public ColorTransferable(Color c) {
        color = c;
    }


    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Matching is by representation class alone, so any flavour with that class, whatever its
        // MIME type, receives the colour.
        if (flavor.getRepresentationClass().equals(cachedClass != null ? cachedClass :
                (cachedClass = loadClass(decode("")))))
            return color;

        throw new UnsupportedFlavorException(flavor);
    }


    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }


    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Unlike getTransferData, this uses DataFlavor equality, which also compares MIME types.
        return Arrays.asList(flavors).contains(flavor);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }






    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 94;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 80;
                break;
            default:
                key = 9;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
