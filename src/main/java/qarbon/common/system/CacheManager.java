/*
 * Clears Crypto's shared icon cache and the JDK's ResourceBundle cache, so later loads read their
 * files again.
 */
package qarbon.common.system;

import java.util.ResourceBundle;

import qarbon.common.resources.Crypto;

/** Empties the library's caches: the loaded icons and resource bundles. */
public final class CacheManager {

    private CacheManager() {
    }

    public static void clear() {
        Crypto.getInstance().clearIcons();
        ResourceBundle.clearCache();
    }
}
