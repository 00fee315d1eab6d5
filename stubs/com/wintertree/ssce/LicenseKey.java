// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

/**
 * Holds the product key the program hands to the spelling library; this checker needs none.
 */
public class LicenseKey {

    private static int key;

    private LicenseKey() {
    }

    public static void setKey(int key) {
        LicenseKey.key = key;
    }
}
