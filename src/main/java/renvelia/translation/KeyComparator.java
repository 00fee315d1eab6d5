/*
 * Keys compare ignoring case, and the case-sensitive order breaks ties, so only equal strings
 * compare as 0.
 */
package renvelia.translation;

import java.util.Comparator;

/** Orders property keys alphabetically, ignoring case first, for the files the translator writes. */
class KeyComparator implements Comparator {
    public KeyComparator(PropertiesFiles files) {
    }

    public int compare(Object a, Object b) {
        String first = (String) a;
        String second = (String) b;
        int order = first.compareToIgnoreCase(second);
        // "Apple" and "apple" tie when case is ignored, so "Apple" comes first, since uppercase
        // letters have lower codes.
        return order != 0 ? order : first.compareTo(second);
    }
}
