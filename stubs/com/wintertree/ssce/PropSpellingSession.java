// Stand-in for the Wintertree SSCE spelling checker (a commercial library, not on Maven Central).
package com.wintertree.ssce;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A spelling session whose word lists are named by properties: the values of the keys
 * starting with "mainLexicon" are paths of main lists, which must exist; those of the keys
 * starting with "userLexicon" are user lists, created when the first word is added.
 * Keys are taken in their sorted order.
 */
public class PropSpellingSession extends SpellingSession {

    public static final String MAIN_LEXICON_KEY = "mainLexicon";
    public static final String USER_LEXICON_KEY = "userLexicon";

    public PropSpellingSession(Properties properties) throws IOException {
        List<FileTextLexicon> main = new ArrayList<>();
        List<FileTextLexicon> user = new ArrayList<>();
        for (String key : new TreeSet<>(properties.stringPropertyNames())) {
            File file = new File(properties.getProperty(key));
            if (key.startsWith(MAIN_LEXICON_KEY)) {
                if (!file.isFile()) {
                    throw new FileNotFoundException(file.getPath());
                }
                main.add(new FileTextLexicon(file));
            } else if (key.startsWith(USER_LEXICON_KEY)) {
                user.add(new FileTextLexicon(file));
            }
        }
        mainLexicons = main.toArray(new FileTextLexicon[0]);
        userLexicons = user.toArray(new FileTextLexicon[Math.max(1, user.size())]);
    }
}
