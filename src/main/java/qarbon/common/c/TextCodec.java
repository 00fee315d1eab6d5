package qarbon.common.c;

import qarbon.common.util.AudioConfig;

/**
 * String codec; the same encoding as {@link AudioConfig}.
 */
public class TextCodec {

    public static String encode(String s) {
        return AudioConfig.encode(s);
    }
}
