/*
 * Delegates to NumberParser.format so both classes share one formatting rule.
 */
package qarbon.common.format;

import qarbon.common.util.NumberParser;

/**
 * Number formatting; the same format as {@link NumberParser}.
 */
public class NumberFormatter {

    public static String format(double value) {
        return NumberParser.format(value);
    }
}
