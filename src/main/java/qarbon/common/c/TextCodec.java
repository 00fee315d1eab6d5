/*
 * Thin delegate that encodes strings exactly as UrlCodec.encode does.
 */
package qarbon.common.c;

import qarbon.common.util.UrlCodec;

/**
 * String codec; the same encoding as {@link UrlCodec}.
 */
public class TextCodec {

    public static String encode(String s) {
        return UrlCodec.encode(s);
    }
}
