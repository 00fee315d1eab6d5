/*
 * Fetches an icon from the Crypto instance using the plain concatenation of folder and name, with
 * no separator added between them.
 */
package renvelia.component;

import javax.swing.ImageIcon;

import qarbon.common.resources.Crypto;

/**
 * Loads the program's icons by folder and name.
 */
public class IconLoader {
    public static ImageIcon loadNamedIcon(String folder, String name) {
        return Crypto.getInstance().getIcon(folder + name);
    }
}
