/*
 * Singleton facade whose string and icon lookups go to Crypto.getInstance on every call.
 */
package qarbon.common.resources;

import javax.swing.ImageIcon;

/** The application's strings and icons under another name: hands every call to {@link Crypto}. */
public final class Resources {

    private static final Resources instance = new Resources();

    private Resources() {
    }

    public static Resources getInstance() {
        return instance;
    }

    public String getString(String key) {
        // Fetched per call, so the shared Crypto is created on first use, not when this class
        // loads.
        return Crypto.getInstance().getString(key);
    }

    public ImageIcon getIcon(String name) {
        return Crypto.getInstance().getIcon(name);
    }
}
