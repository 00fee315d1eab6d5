/*
 * Encodes and decodes strings in the application/x-www-form-urlencoded form, using UTF-8.
 */
package qarbon.common.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * String codec for values stored in settings and reports: URL encoding in UTF-8, so that a plain URL
 * decodes to itself.
 */
public class UrlCodec {

    public static String encode(String s) {
        // A space becomes '+'. Characters other than letters, digits and ".-*_" become %XX escapes
        // of their UTF-8 bytes.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public static String decode(String s) {
        // '+' turns back into a space. A broken escape, such as a lone '%', throws
        // IllegalArgumentException.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
