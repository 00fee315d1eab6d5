// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

/**
 * Finds the first word of a text: the first run of characters up to white space, without
 * the punctuation around it. Markup tags (&lt;...&gt;) count as white space when asked.
 */
public class StringWordParser {

    private final String word;

    public StringWordParser(String text, boolean skipMarkup) {
        int length = text.length();
        int start = 0;
        while (start < length) {
            char c = text.charAt(start);
            if (skipMarkup && c == '<') {
                int close = text.indexOf('>', start);
                start = close < 0 ? length : close + 1;
            } else if (Character.isWhitespace(c)) {
                start++;
            } else {
                break;
            }
        }
        int end = start;
        while (end < length && !Character.isWhitespace(text.charAt(end)) && !(skipMarkup && text.charAt(end) == '<')) {
            end++;
        }
        while (start < end && !Character.isLetterOrDigit(text.charAt(start))) {
            start++;
        }
        while (end > start && !Character.isLetterOrDigit(text.charAt(end - 1))) {
            end--;
        }
        word = text.substring(start, end);
    }

    public String getWord() {
        return word;
    }
}
