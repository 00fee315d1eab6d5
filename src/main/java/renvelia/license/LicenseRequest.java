/*
 * Sends a license lookup for one product and user. The constructor points an ObjectFetcher at the
 * license URL from Preferences. buildQuery joins the product code, user id, language, product,
 * user and machine id with decoded names and separators, and fetchLicense prefixes that query,
 * fetches it and returns the result as a String.
 */
package renvelia.license;

import java.util.Locale;

import renvelia.remote.ObjectFetcher;
import renvelia.store.PreferencesManager;
import qarbon.common.prefs.Preferences;
import qarbon.common.locale.LocaleManager;

/**
 * Builds the license query string from application, user and locale data
 * and fetches the license response for it.
 */
public class LicenseRequest {
    private ObjectFetcher client;
    private static final String sepB = "";
    private static final String sepC = "";
    private static final String sepD = "";
    private static final String sepE = "";
    private static final String sepF = "";
    private static final String sepG = "";
    private static final String sepH = "";
    private static final String sepI = "";
    private String product;
    private String user;

    public LicenseRequest(String product, String user) {
        // A qarbon.license.url preference takes precedence over the decoded default address.
        client = new ObjectFetcher(Preferences.getInstance().getString("qarbon.license.url", decode("")));
        this.user = user;
        this.product = product;
    }

    public String fetchLicense() throws Exception {
        // Exceptions from the fetch propagate, and a response that is not a String fails the cast
        // with ClassCastException.
        return (String) client.fetchObject(new StringBuffer().append(decode("")).append(buildQuery()).toString());
    }

    public String buildQuery() {
        Locale locale = LocaleManager.getInstance().getLocale();
        String lang = locale.getLanguage();
        // Falling back to English keeps the text null out of the language field.
        if (lang == null) {
            lang = Locale.ENGLISH.getLanguage();
        }
        // The separators before the machine id repeat those before the user id (sepB, a name,
        // sepC).
        return new StringBuffer().append(decode("")).append(Preferences.getInstance().getProductCode()).append(sepB).append(decode("")).append(sepC).append(PreferencesManager.getInstance().getUser().getId()).append(sepD).append(decode("")).append(sepE).append(lang).append(sepF).append(decode("")).append(sepG).append(product).append(sepH).append(decode("")).append(sepI).append(user).append(sepB).append(decode("")).append(sepC).append(LicenseManager.getInstance().getMachineId()).toString();
    }

    /** XOR-based string decoder (key rotates over 5 bytes). */
    private static String decode(String input) {
        // Same position-modulo-5 XOR scheme as LicenseManager2.decode but with its own masks, so
        // text encoded for one class does not decode with the other.
        char[] chars = input.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0: mask = 117; break;
                case 1: mask = 48; break;
                case 2: mask = 123; break;
                case 3: mask = 76; break;
                default: mask = 108; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }
}
