// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The best suggestions found so far, at most a given number, lowest score (closest) first.
 */
public class SuggestionSet {

    private final int capacity;
    private final List<String> words = new ArrayList<>();
    private final List<Integer> scores = new ArrayList<>();

    public SuggestionSet(int capacity) {
        this.capacity = capacity;
    }

    void add(String word, int score) {
        int old = words.indexOf(word);
        if (old >= 0) {
            if (scores.get(old) <= score) {
                return;
            }
            words.remove(old);
            scores.remove(old);
        }
        int at = 0;
        while (at < scores.size() && scores.get(at) <= score) {
            at++;
        }
        if (at >= capacity) {
            return;
        }
        words.add(at, word);
        scores.add(at, score);
        if (words.size() > capacity) {
            words.remove(capacity);
            scores.remove(capacity);
        }
    }

    public Enumeration<String> words() {
        return Collections.enumeration(new ArrayList<>(words));
    }
}
