/*
 * Builds a static table of shortcut strings once, when the class initializes, and serves lookups
 * by name. The initializer fills the map with pairs passed through decode. It then picks one
 * substitution argument from AppDataDirs.isMac() and GeneralPanel.sharedFlag and runs the stored
 * values through MessageFormat.format, so a {0} placeholder in a value becomes that argument.
 * getValue returns the stored text and getKeyStroke parses it with KeyStroke.getKeyStroke.
 */
package renvelia.preferences;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Set;

import javax.swing.KeyStroke;

import qarbon.common.util.AppDataDirs;

public class KeyBindings {
    /**
     * Raw HashMap from shortcut name to shortcut text; it is written only in the static
     * initializer and only read afterwards.
     */
    private static HashMap shortcuts;

    static {
        // Read once here; a non-zero value changes the Mac argument chosen below and makes the
        // formatting loop stop after its first key.
        int i = GeneralPanel.sharedFlag;
        HashMap hashMap = new HashMap();
        shortcuts = hashMap;
        // Each put stores a decoded name as key and a decoded pattern as value; a later put with
        // an equal key replaces the earlier value.
        hashMap.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        shortcuts.put(decode(""), decode(""));
        Object[] objArr = new Object[1];
        // On Mac the argument is one of two decoded strings, chosen by the flag read above;
        // elsewhere a third string is used.
        if (AppDataDirs.isMac()) {
            objArr[0] = decode("");
            if (i != 0) {
                objArr[0] = decode("");
            }
        } else {
            objArr[0] = decode("");
        }
        // Replacing the value of an existing key does not structurally modify a HashMap, so
        // iterating keySet while putting raises no ConcurrentModificationException. MessageFormat
        // treats single quotes as quoting, so a literal apostrophe in a pattern must be doubled.
        for (String str : (Set<String>) shortcuts.keySet()) {
            shortcuts.put(str, MessageFormat.format((String) shortcuts.get(str), objArr));
            // With a non-zero flag, only the first key in HashMap iteration order is formatted.
            if (i != 0) {
                break;
            }
        }
    }

    /**
     * An unknown name makes getValue return null, and that null is passed on as the string to
     * parse; text that cannot be parsed yields null.
     */
    public static KeyStroke getKeyStroke(String str) {
        return KeyStroke.getKeyStroke(getValue(str));
    }

    /**
     * Returns the stored text for a name, or null when the map has no such key.
     */
    public static String getValue(String str) {
        return (String) shortcuts.get(str);
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String str) {
        // Each character is XORed with a key chosen by its index modulo 5 from five fixed values;
        // for example, index 7 gives 7 % 5 = 2, so that character is XORed with 47. The output has
        // the same length as the input.
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
