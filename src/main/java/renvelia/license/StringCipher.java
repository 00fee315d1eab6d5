/*
 * Provides two separate reversible mappings. shift moves each printable ASCII character around a
 * 95-character ring by an amount set by the key and its position. The digit coding swaps digits
 * for the letters of DIGIT_CODES. encrypt and decrypt call shift in opposite directions, so
 * decrypting with the same key restores the text, and padTo left-pads with zeros.
 */
package renvelia.license;

/**
 * Ciphers of the licence key format: a length-keeping cipher over printable ASCII for stored
 * keys and owners, and the digit-to-letter coding of the key text.
 */
public class StringCipher {
    private static final String DEFAULT_KEY = "q7Lm2Xw9Rt";

    private static final String DIGIT_CODES = "kxmqbtzrhf";

    private static final int FIRST = 32;

    /**
     * Together with FIRST, this covers the printable characters 32 to 126.
     */
    private static final int RANGE = 95;

    public static String encrypt(String text, String key) {
        return shift(text, key, 1);
    }

    public static String decrypt(String text, String key) {
        return shift(text, key, -1);
    }

    private static String shift(String text, String key, int direction) {
        if (text == null) {
            return null;
        }
        // A null or empty key falls back to DEFAULT_KEY.
        if (key == null || key.length() == 0) {
            key = DEFAULT_KEY;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int c = chars[i] - FIRST;
            // Characters outside the printable range pass through unchanged, so the length is
            // always kept.
            if (c >= 0 && c < RANGE) {
                // For example, with key "B" at index 0 the shift is 66. Then "A" (offset 33)
                // encrypts to offset 4, which is "$", and decrypting gives (4 - 66) mod 95 = 33
                // again.
                int k = (key.charAt(i % key.length()) + i) % RANGE;
                chars[i] = (char) (FIRST + ((c + direction * k) % RANGE + RANGE) % RANGE);
            }
        }
        return new String(chars);
    }

    public static String encodeDigits(String digits) {
        char[] chars = digits.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                // Digit d becomes the character at index d of DIGIT_CODES, and other characters
                // stay as they are.
                chars[i] = DIGIT_CODES.charAt(chars[i] - '0');
            }
        }
        return new String(chars);
    }

    public static String decodeDigits(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Any character found in DIGIT_CODES becomes a digit, including ones that were letters
            // in the original text.
            int digit = DIGIT_CODES.indexOf(chars[i]);
            if (digit >= 0) {
                chars[i] = (char) ('0' + digit);
            }
        }
        return new String(chars);
    }

    public static String padTo(String text, int length) {
        StringBuffer buf = new StringBuffer(text);
        // Text already at or above the length is returned unchanged; "42" padded to 5 gives
        // "00042".
        while (buf.length() < length) {
            buf.insert(0, '0');
        }
        return buf.toString();
    }
}
