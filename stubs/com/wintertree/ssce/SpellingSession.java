// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntBiFunction;

/**
 * Checks words against word lists and suggests replacements by edit distance. The lists are
 * searched in order: the temporary list, the user lists, then the main lists; the first one
 * that knows a word decides its action.
 */
public class SpellingSession {

    public static final int OPTION_IGNORE_ALL_CAPS = 2;
    public static final int OPTION_IGNORE_WORDS_WITH_DIGITS = 16;
    public static final int OPTION_STRIP_POSSESSIVES = 16384;
    public static final int OPTION_IGNORE_INTERNET_NAMES = 65536;

    public static final int RESULT_OK = 0;
    /** The word is to be changed into the word check() puts in its buffer. */
    public static final int RESULT_AUTO_CHANGE = 1;
    public static final int RESULT_MISSPELLED = 4;
    /** The word is known, but only with other capitals. */
    public static final int RESULT_WRONG_CASE = 0x40;

    /** The largest score (edit distance) of a suggestion. */
    public int minSuggestDepth = 2;

    /** Scores how far a known word is from the word to replace; lower is closer. */
    public ToIntBiFunction<String, String> comparator = SpellingSession::editDistance;

    public FileTextLexicon[] userLexicons = new FileTextLexicon[1];

    public MemTextLexicon tempLexicon = new MemTextLexicon();

    protected FileTextLexicon[] mainLexicons = new FileTextLexicon[0];

    private int options = OPTION_STRIP_POSSESSIVES;

    public void setOption(int option, boolean on) {
        options = on ? options | option : options & ~option;
    }

    public boolean getOption(int option) {
        return (options & option) != 0;
    }

    /**
     * Checks the parser's word.
     *
     * @param otherWord receives the replacement of a word to be changed automatically
     * @return RESULT_OK, or one of the other RESULT_ values
     */
    public int check(StringWordParser parser, StringBuffer otherWord) {
        String word = parser.getWord();
        if (getOption(OPTION_STRIP_POSSESSIVES)) {
            word = stripPossessives(word);
        }
        if (!hasLetter(word)
                || (getOption(OPTION_IGNORE_INTERNET_NAMES) && isInternetName(word))
                || (getOption(OPTION_IGNORE_WORDS_WITH_DIGITS) && hasDigit(word))
                || (getOption(OPTION_IGNORE_ALL_CAPS) && isAllCaps(word))) {
            return RESULT_OK;
        }
        MemTextLexicon.Entry entry = lookup(word);
        if (entry != null) {
            if (entry.action == MemTextLexicon.AUTO_CHANGE_ACTION && entry.otherWord != null) {
                otherWord.append(matchCase(word, entry.otherWord));
                return RESULT_AUTO_CHANGE;
            }
            return RESULT_OK;
        }
        for (MemTextLexicon lexicon : lexicons()) {
            if (!lexicon.findIgnoringCase(word).isEmpty()) {
                return RESULT_WRONG_CASE;
            }
        }
        return RESULT_MISSPELLED;
    }

    /**
     * Adds to the set the known words whose score for the word is at most depth.
     */
    public void suggest(String word, int depth, ToIntBiFunction<String, String> comparator, SuggestionSet suggestions) {
        if (getOption(OPTION_STRIP_POSSESSIVES)) {
            word = stripPossessives(word);
        }
        for (MemTextLexicon lexicon : lexicons()) {
            for (MemTextLexicon.Entry entry : lexicon.entries()) {
                int score = comparator.applyAsInt(word, entry.word);
                if (score > depth) {
                    continue;
                }
                if (entry.action == MemTextLexicon.AUTO_CHANGE_ACTION) {
                    if (entry.otherWord != null) {
                        suggestions.add(matchCase(word, entry.otherWord), score);
                    }
                } else {
                    suggestions.add(matchCase(word, entry.word), score);
                }
            }
        }
    }

    /**
     * Returns the word without a possessive ending ('s or a lone ').
     */
    public static String stripPossessives(String word) {
        if (word == null) {
            return null;
        }
        int length = word.length();
        if (length > 2 && (word.charAt(length - 1) == 's' || word.charAt(length - 1) == 'S') && isApostrophe(word.charAt(length - 2))) {
            return word.substring(0, length - 2);
        }
        if (length > 1 && isApostrophe(word.charAt(length - 1))) {
            return word.substring(0, length - 1);
        }
        return word;
    }

    private List<MemTextLexicon> lexicons() {
        List<MemTextLexicon> lexicons = new ArrayList<>();
        if (tempLexicon != null) {
            lexicons.add(tempLexicon);
        }
        for (FileTextLexicon lexicon : userLexicons) {
            if (lexicon != null) {
                lexicons.add(lexicon);
            }
        }
        for (FileTextLexicon lexicon : mainLexicons) {
            lexicons.add(lexicon);
        }
        return lexicons;
    }

    /**
     * Finds the word as written; a capitalized word also as its lower-case form, an all-caps
     * word in any capitals.
     */
    private MemTextLexicon.Entry lookup(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        boolean capitalized = Character.isUpperCase(word.charAt(0)) && word.substring(1).equals(word.substring(1).toLowerCase(Locale.ROOT));
        for (MemTextLexicon lexicon : lexicons()) {
            MemTextLexicon.Entry entry = lexicon.find(word);
            if (entry == null && capitalized) {
                entry = lexicon.find(lower);
            }
            if (entry == null && isAllCaps(word) && !lexicon.findIgnoringCase(word).isEmpty()) {
                entry = lexicon.findIgnoringCase(word).get(0);
            }
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    private static String matchCase(String word, String known) {
        if (known.isEmpty()) {
            return known;
        }
        if (word.length() > 1 && isAllCaps(word)) {
            return known.toUpperCase(Locale.ROOT);
        }
        if (Character.isUpperCase(word.charAt(0)) && Character.isLowerCase(known.charAt(0))) {
            return Character.toUpperCase(known.charAt(0)) + known.substring(1);
        }
        return known;
    }

    /**
     * Case-blind edit distance: insertions, deletions, substitutions and swaps of neighbours
     * count one each.
     */
    private static int editDistance(String word, String other) {
        String a = word.toLowerCase(Locale.ROOT);
        String b = other.toLowerCase(Locale.ROOT);
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= b.length(); j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    private static boolean isApostrophe(char c) {
        return c == '\'' || c == '\u2019';
    }

    private static boolean hasLetter(String word) {
        return word.chars().anyMatch(Character::isLetter);
    }

    private static boolean hasDigit(String word) {
        return word.chars().anyMatch(Character::isDigit);
    }

    private static boolean isAllCaps(String word) {
        return hasLetter(word) && word.equals(word.toUpperCase(Locale.ROOT));
    }

    private static boolean isInternetName(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        return lower.contains("://") || lower.startsWith("www.") || (lower.indexOf('@') > 0 && lower.indexOf('.') > 0);
    }
}
