/*
 * Probes once whether a class can be loaded through the system class loader and caches the answer
 * in loadState; isPresent runs the probe on its first call and afterwards only reads that cache.
 * On failure it prints the stack trace to standard output and shows a warning dialog whose message
 * and title come from Crypto.getText. isAvailable2 uses the same lazy pattern with the inherited
 * status field.
 */
package renvelia.audio;

import javax.swing.JOptionPane;

import renvelia.m.audio.PlayerCheck;
import renvelia.util.DialogParent;
import qarbon.common.resources.Crypto;

public class EngineProbe extends PlayerCheck {

    // 0 = not checked, 1 = found, 2 = missing
    private static int loadState = 0;

    public static boolean isAvailable2() {
        if (status == 0) PlayerCheck.checkAvailability();
        return status == 1;
    }
    
    public static boolean isPresent() {
        if (loadState == 0) EngineProbe.checkAvailability2();
        return loadState == 1;
    }

    public static void checkAvailability2() {
        try {
            // Any exception here counts as missing. loadClass only locates the class, so success
            // does not run the class's static initializer.
            ClassLoader.getSystemClassLoader().loadClass(decodeString(""));
            loadState = 1;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            loadState = 2;
            JOptionPane.showMessageDialog(DialogParent.getComponent(),
                        Crypto.getInstance().getText(decodeString("")),
                        Crypto.getInstance().getText(decodeString("")),
                        JOptionPane.WARNING_MESSAGE);
        }
    }

    // Reverses the XOR masking of embedded strings
    private static String decodeString(String s) {
        // Works on a copy of the characters. Position i is XORed with one of five fixed keys
        // picked by i % 5, so positions 0, 5 and 10 share a key. Running the method twice returns
        // the input, because XOR with the same key cancels out.
        char[] array = s.toCharArray();
        int length = array.length;

        for (int i = 0; i < length; ++i) {
            char c = array[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 87);
                    break;
                case 1:
                    c = (char) (c ^ 46);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 6);
                    break;
                default:
                    c = (char) (c ^ 123);
                    break;
            }

            array[i] = c;
        }

        return new String(array);
    }
}
