/*
 * Treats null, empty and whitespace-only text alike as blank, by trimming before the emptiness
 * test.
 */
package qarbon.common.text;

import qarbon.common.util.StringUtil;

/**
 * Text helpers.
 */
public class TextUtils {

    public static boolean isBlank(String s) {
        return StringUtil.isEmpty(s == null ? null : s.trim());
    }
}
