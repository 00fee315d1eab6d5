/*
 * Tests strings for emptiness and percent-encodes text for use in a URI, working on the text's
 * UTF-8 bytes.
 */
package qarbon.common.util;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Characters that are kept as they are. '%' is among them, so escapes already present, such as
     * %20, pass through unchanged.
     */
    private static final String URI_CHARACTERS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~:/?#[]@!$&'()*+,;=%";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Percent-encodes the characters of a URL or path that a URI does not allow, such as spaces.
     */
    public static String toUriString(String s) {
        StringBuilder out = new StringBuilder();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // A byte of 128 or more is part of a multi-byte character and is always escaped.
            if (b < 128 && URI_CHARACTERS.indexOf(b) >= 0) {
                out.append((char) b);
            } else {
                // Each escaped byte becomes '%' followed by two upper-case hex digits. A space
                // gives "%20", and "é", whose bytes are C3 A9, gives "%C3%A9".
                out.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return out.toString();
    }
}
