/*
 * Keeps one shared spell-checking session for the editor and routes checking, suggestions, lexicon
 * edits and highlighting through it. The constructor sets the library key, builds a fixed list of
 * supported locales and picks a locale from the stored setting or the locale manager. setLocale
 * then loads that locale's dictionary, building a PropSpellingSession from a properties file and
 * reapplying the ignore options. The check, suggestion and lexicon methods all use that session,
 * so a dictionary must have loaded before they run. Words are found by scanning the text pane for
 * space, tab and newline, results reach the screen through the TextBlock editor, and settings are
 * written to EventBus as they change.
 */
package renvelia.edit;

import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.LicenseKey;
import com.wintertree.ssce.MemTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

import renvelia.QMainApp;
import renvelia.command.OpenFileAction;
import renvelia.command.actions3.StateListener;
import renvelia.component.EditorPanel;
import renvelia.editor.widget.TextBlock;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.locale.LocaleManager;
import qarbon.common.util.AppDataDirs;
import qarbon.common.io.FileUtils;
import qarbon.common.util.StringUtil;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

/**
 * Controller that handles spell checking.
 */
public class SpellCheckController {
    private static Logger logger = LogManager.getLogger(decodeString(""));

    /**
     * Built when the class loads, so the first use of the class runs the constructor's dictionary
     * load and EventBus reads.
     */
    private static SpellCheckController instance = new SpellCheckController();

    public static SpellCheckController getInstance() {
        return instance;
    }

    /**
     * Order matters here: listeners and defaultLocale must exist before setLocale runs, because
     * setLocale may fall back to defaultLocale and always ends by iterating the listeners.
     */
    private SpellCheckController() {
        LicenseKey.setKey(licenseKey);

        this.listeners = new Vector();

        this.defaultLocale = new Locale(decodeString(""), decodeString(""));

        locales = new Vector();

        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString(""), decodeString("")));
        locales.add(new Locale(decodeString(""), decodeString("")));
        // The default locale is also in the supported list, so getAvailableLocales reports it when
        // its dictionary is installed.
        locales.add(defaultLocale);
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));

        // A stored locale wins; when none is stored, the locale manager's current locale is used
        // instead.
        String currentLocale = EventBus.getInstance().getString(decodeString(""));

        if (StringUtil.isEmpty(currentLocale)) {
            this.setLocale(LocaleManager.getInstance().getLocale());

            // When bypass is set, the stored value is parsed too and setLocale runs a second time,
            // replacing the locale chosen just above.
            if (TextStyleController.bypass) {
                setLocale(LocaleManager.parseLocale(currentLocale));
            }
        } else {
            this.setLocale(LocaleManager.parseLocale(currentLocale));
        }

        // Read after the dictionary load, so this overwrites the false that loadDictionary's
        // failure path may have put in the field.
        this.checkAsYouType = EventBus.getInstance().getBoolean(decodeString(""), false);

        // Later locale changes in the locale manager reload the dictionary through
        // SpellCheckListener.
        LocaleManager.getInstance().addListener(new SpellCheckListener(this));
    }

    /**
     * Reads the locale's properties file from the application dictionary folder, copies the
     * per-user word lists into the user folder and points three session properties at files there.
     * For a shared install where a given system property is unset, two more properties point at
     * the application folder. Any exception, such as a missing properties file, is logged, turns
     * check-as-you-type off and returns false; if it happens before the new session is built, the
     * previous session stays in use.
     */
    public boolean loadDictionary(Locale locale) {
        try {
            Properties properties = new Properties();

            File userDirFile = dictionaryFile(locale);

            properties.load(new FileInputStream(userDirFile));

            // The path ends with a separator, so file names are appended directly below.
            String userDir = AppDataDirs.getUserDir().getAbsolutePath() + File.separator + decodeString("") + File.separator + locale.toString() + File.separator;

            // The copy runs before the session is built, so the session opens the user copies of
            // the word lists.
            copyDictionaryFiles(locale);

            properties.setProperty(decodeString(""), userDir
                + decodeString(""));
            properties.setProperty(decodeString(""), userDir + decodeString(""));
            properties.setProperty(decodeString(""), userDir
                + decodeString(""));

            if (AppDataDirs.isSharedInstall() && System.getProperties().getProperty(decodeString("")) == null) {
                properties.setProperty(decodeString(""),
                    AppDataDirs.getApplicationDir() + File.separator + decodeString("") + File.separator + locale.toString()
                        + File.separator + decodeString(""));
                properties.setProperty(decodeString(""),
                    AppDataDirs.getApplicationDir() + File.separator + decodeString("") + File.separator + locale.toString()
                                      + File.separator + decodeString(""));
            }

            // Replaces the shared session; every later check, suggestion and lexicon call uses
            // this one.
            this.session = new PropSpellingSession(properties);

            // Options live in EventBus rather than in the session, so each new session gets them
            // reapplied here.
            applyOptions();

            return true;
        } catch (Exception e) {
            logger.info(new StringBuffer().append(decodeString("")).append(locale).toString());
            setCheckAsYouType(false);
        }

        return false;
    }

    /**
     * Each of the three ignore setters sets one numbered session option and stores the value in
     * EventBus, which is where applyOptions reads it back for the next session.
     */
    public void setIgnoreAllCaps(boolean b) {
        session.setOption(2, b);
        EventBus.getInstance().setBoolean(decodeString(""), b);
    }

    public void setIgnoreWordsWithNumbers(boolean b) {
        session.setOption(16, b);
        EventBus.getInstance().setBoolean(decodeString(""), b);
    }

    public void setIgnoreInternetNames(boolean b) {
        session.setOption(65536, b);
        EventBus.getInstance().setBoolean(decodeString(""), b);
    }

    /**
     * The getters read the live session rather than EventBus, so they reflect the last applied
     * value.
     */
    public boolean isIgnoreAllCaps() {
        return session.getOption(2);
    }

    public boolean isIgnoreWordsWithNumbers() {
        return session.getOption(16);
    }

    public boolean isIgnoreInternetNames() {
        return session.getOption(65536);
    }

    /**
     * Defaults are false, false and true; since each setter writes back to EventBus, a missing
     * setting is stored with its default after the first call.
     */
    public void applyOptions() {
        this.setIgnoreAllCaps(EventBus.getInstance().getBoolean(decodeString(""), false));
        this.setIgnoreWordsWithNumbers(EventBus.getInstance().getBoolean(decodeString(""), false));
        this.setIgnoreInternetNames(EventBus.getInstance().getBoolean(decodeString(""), true));
    }

    /**
     * Sets the dictionary locale, falling back to the default locale when its dictionary cannot be loaded
     * @param dicLoc the locale for which the dictionary is set
     */
    public void setLocale(Locale dicLoc) {
        // If the requested locale fails to load, the default locale is loaded instead and becomes
        // the stored and announced locale whatever that second load returns.
        this.currentLocale = dicLoc;

        if (!loadDictionary(this.currentLocale)) {
            this.currentLocale = defaultLocale;

            loadDictionary(this.currentLocale);
        }

        // Persists the locale actually in use, not necessarily the one requested.
        EventBus.getInstance().setString(decodeString(""), this.currentLocale.toString());

        notifyListeners();
    }

    public Locale getLocale() {
        return currentLocale;
    }

    /**
     * Get all supported locales (whether or not they are installed on system)
     */
    public Vector getLocales() {
        return locales;
    }

    /**
     * Get the locales whose dictionaries are installed on the system
     */
    public Vector getAvailableLocales() {
        // Computed once and cached; a locale counts as available when its properties file exists
        // in the application folder, so dictionaries installed after the first call are not seen.
        // When bypass is set the loop stops early and the cached list may be partial.
        if (availableLocales == null) {
            availableLocales = new Vector(4, 1);

            int i = 0;

            while (true) {
                if (i < locales.size()) {
                    Locale test = (Locale) locales.get(i);

                    if (TextStyleController.bypass) {
                        break;
                    }

                    if (dictionaryFile(test).exists()) {
                        availableLocales.add(test);
                    }
                } else {
                    break;
                }

                i++;

                if (TextStyleController.bypass) {
                    break;
                }
            }
        }

        return availableLocales;
    }

    public void setModified(boolean aFlag) {
        modified = aFlag;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * sets the editor on which the spell checker operates
     * @param ed the editor on which the spell checker operates
     */
    public void setEditor(TextBlock ed) {
        // Must be called before any method that reads text or highlights, since textPane and
        // editor are otherwise null; the pane is taken once from the editor.
        editor = ed;
        textPane = ed.getPane();
    }

    public void setCheckAsYouType(boolean checkAsYouType) {
        // License type 3 forces the flag off whatever the argument, and the forced false is what
        // gets stored.
        if (renvelia.license.LicenseManager2.getLicenseType() == 3) {
            checkAsYouType = false;
        }

        this.checkAsYouType = checkAsYouType;

        EventBus.getInstance().setBoolean(decodeString(""), checkAsYouType);
    }

    public boolean isCheckAsYouType() {
        return checkAsYouType;
    }

    public boolean isEnabled() {
        return isCheckAsYouType();
    }

    public void setEnabled(boolean enabled) {
        setCheckAsYouType(enabled);
    }

    /**
     * setBold, setUnderline and setItalic forward to the three ignore options in that order.
     */
    public void setBold(boolean b) {
        setIgnoreAllCaps(b);
    }

    public void setUnderline(boolean b) {
        setIgnoreWordsWithNumbers(b);
    }

    public void setItalic(boolean b) {
        setIgnoreInternetNames(b);
    }

    /**
     * Selects the next occurrence of the text after the caret in the edited text
     */
    public void find(String text) {
        // Searching starts at the selection end, so repeated calls step forward; there is no
        // wrap-around, and no match leaves the selection unchanged. Example: text "a b a" with
        // selection end 1 and text "a" finds index 4 and selects 4 to 5.
        int index = textPane.getText().indexOf(text, textPane.getSelectionEnd());

        if (index >= 0) {
            textPane.select(index, index + text.length());
        }
    }

    public void replace(String text) {
        TextStyleController.getInstance().replaceSelection(text);
    }

    public void openRecent(String path) {
        // Opening goes ahead only when checkAccess allows it; otherwise the call does nothing.
        if (OpenFileAction.checkAccess(null)) {
            OpenFileAction.INSTANCE.openFile(path, true);
        }
    }

    public void openFile(String fileName, String directory) {
        // The path is built from the directory and file name, and the second argument differs from
        // openRecent's.
        OpenFileAction.INSTANCE.openFile(new File(directory, fileName).getPath(), false);
    }

    public void addRecent(String path) {
        QMainApp.getMainFrame().addRecentFile(path, true);
    }

    public boolean isHighlightingEnabled() {
        return isCheckAsYouType();
    }

    /**
     * Always true.
     */
    public boolean isAntialiasing() {
        return true;
    }

    /**
     * Scans back from two characters before the caret to the previous space, tab or newline,
     * assuming the caret sits just after a typed delimiter. Example: "cat dog " with caret 8
     * starts at 6, stops on the space at 3, moves to 4 and checks getText(4, 4), which is "dog "
     * with the trailing character included. A caret below 2 makes getText throw, which is caught
     * and gives false.
     */
    public boolean checkPreviousWord() {
        try {
            int end = textPane.getCaretPosition();
            int begin = end - 2;

            while (true) {
                if ((!textPane.getText(begin, 1).equals(" "))
                        && (!textPane.getText(begin, 1).equals("\n")) && !textPane.getText(begin, 1).equals("\t")
                        && (begin > 0)) {
                    begin--;
                } else {
                    break;
                }

                if (TextStyleController.bypass) {
                    break;
                }
            }

            // Steps past the delimiter the scan stopped on; at 0 the start is kept even if that
            // character is a delimiter.
            if (begin != 0) {
                begin++;
            }

            String word = textPane.getText(begin, end - begin);

            if (isMisspelled(word)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return false;
    }

    /**
     * Same backward scan as checkPreviousWord, but it highlights begin to end - 1 when
     * isMisspelled returns false, that is when the check reported one of the problem flags.
     */
    public void spellCheckPreviousWord() {
        try {
            int end = textPane.getCaretPosition();
            int begin = end - 2;

            while (true) {
                if ((!textPane.getText(begin, 1).equals(" ")) && (!textPane.getText(begin, 1).equals("\n"))
                        && !textPane.getText(begin, 1).equals("\t")
                        && (begin > 0)) {
                    begin--;
                } else {
                    break;
                }

                if (TextStyleController.bypass) {
                    break;
                }
            }

            if (begin != 0) {
                begin++;
            }

            String word = textPane.getText(begin, end - begin);

            if (!isMisspelled(word)) {
                highlightRange(word, begin, end - 1);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns the word at the caret
     */
    public String getCurrentWord() {
        return getWordAtCaret(false);
    }

    /**
     * Get word at caret
     */
    public String getWordAtCaret(boolean cache) {
        try {
            int pos;

            // With a selection the word is taken around its start; with none, around the caret.
            if (textPane.getSelectionStart() == textPane.getSelectionEnd()) {
                pos = textPane.getCaretPosition();

                if (TextStyleController.bypass) {
                    pos = textPane.getSelectionStart();
                }
            } else {
                pos = textPane.getSelectionStart();
            }

            // Scans back to the previous delimiter and forward to the next one. Example: "cat dog
            // x" with caret 5 gives begin 4 and end 7, so "dog". A position on a delimiter gives
            // begin pos + 1 and end pos, so the length check fails and null is returned.
            int begin = pos;

            while (true) {
                if ((!textPane.getText(begin, 1).equals(" ")) && (!textPane.getText(begin, 1).equals("\n"))
                        && !textPane.getText(begin, 1).equals("\t")
                        && (begin > 0)) {
                    begin--;
                } else {
                    break;
                }

                if (TextStyleController.bypass) {
                    break;
                }
            }

            if (begin != 0) {
                begin++;
            }

            int end = pos;

            while (true) {
                if ((!textPane.getText(end, 1).equals(" ")) && (!textPane.getText(end, 1).equals("\n"))
                        && !textPane.getText(end, 1).equals("\t")
                        && (end < textPane.getText().length())) {
                    end++;
                } else {
                    break;
                }

                if (TextStyleController.bypass) {
                    break;
                }
            }

            if (end - begin > 0) {
                String word = textPane.getText(begin, end - begin);

                // Only a cached call keeps the bounds that replaceSelectedWord and replaceWord
                // rely on; an uncached call clears them.
                if (cache) {
                    wordStart = begin;
                    wordEnd = end;
                    currentWord = word;
                } else {
                    wordStart = -1;
                    wordEnd = -1;
                    currentWord = null;
                }

                return word;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return null;
    }

    /**
     * Test current word
     */
    public boolean isCurrentWordMisspelled() {
        // getCurrentWord runs twice here, and each call clears the cached word bounds.
        if (getCurrentWord() == null) {
            return false;
        }

        return isMisspelled(getCurrentWord());
    }

    /**
     * A null word gives null. Errors from the library are swallowed, so the result holds whatever
     * the set collected, possibly nothing.
     */
    public synchronized Enumeration getSuggestions(String wordText) {
        if (wordText == null) {
            return null;
        }

        SuggestionSet suggestions = new SuggestionSet(8);

        try {
            session.suggest(wordText, session.minSuggestDepth, session.comparator, suggestions);
        } catch (Exception ex) {
        }

        return suggestions.words();
    }

    /**
     * Returns null rather than an empty vector when there are no suggestions, so callers must
     * check for null.
     */
    public Vector getSuggestionList(String wordText) {
        Vector suggestionVector = new Vector(8, 1);
        Enumeration suggestions = getSuggestions(wordText);

        if ((suggestions != null) && suggestions.hasMoreElements()) {
            while (suggestions.hasMoreElements()) {
                suggestionVector.add((String) suggestions.nextElement());

                if (TextStyleController.bypass) {
                    break;
                }
            }

            return suggestionVector;
        }

        return null;
    }

    public Vector getCurrentSuggestions() {
        return getSuggestionList(getCurrentWord());
    }

    /**
     * Replace current word in editor and refresh
     */
    public void replaceSelectedWord(String replacement) {
        // Acts only on bounds cached by getWordAtCaret(true); any later uncached call resets them
        // to -1 and this becomes a no-op. Replacement errors are swallowed.
        if ((wordStart >= 0) && (wordEnd >= 0)) {
            try {
                DefaultStyledDocument styleDoc = editor.getTextDocument();
                AttributeSet currentAttributes = TextStyleController.getInstance().getCurrentAttributes();
                styleDoc.replace(wordStart, wordEnd - wordStart, replacement, currentAttributes);
                editor.resetEdits();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replace misspelled word at the given location
     */
    public void replaceRange(int start, int end, String newWord) {
        // The second argument is passed to Document.replace as the length of text to replace, and
        // correctText calls it with the word length. Attributes come from the start position so
        // the new text keeps that styling; errors are swallowed.
        if ((start >= 0) && (end >= 0)) {
            try {
                DefaultStyledDocument styleDoc = editor.getTextDocument();
                AttributeSet currentAttributes = TextStyleController.getInstance().getAttributesAt(start);
                styleDoc.replace(start, end, newWord, currentAttributes);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks a word; returns true when the check reports none of the problem flags or fails
     */
    public synchronized boolean isMisspelled(String wordText) {
        StringWordParser parser = new StringWordParser(wordText, false);
        StringBuffer suggestions = new StringBuffer();

        int hint = -1;

        try {
            // Any exception returns true before the flags are read, so the initial -1 is never
            // tested.
            hint = session.check(parser, suggestions);
        } catch (Exception e) {
            return true;
        }

        /* Any of these flags marks the word as a problem */
        if (((hint & 0x10) != 0) || ((hint & 4) != 0)
                || ((hint & 0x40) != 0) || ((hint & 0x80) != 0)) {
            return false;
        }

        return true;
    }

    public synchronized void correctTextAt(String useText, String misspelled, int pos) {
        // The position argument is ignored; the whole text is scanned.
        correctText(useText, misspelled);
    }

    /**
     * Perform spelling corrections on the specified text String
     */
    public synchronized void correctText(String useText, String misspelled) {
        // Walks tokens with their delimiters while pos tracks the offset in the text. A space or
        // tab is skipped by taking the next token and adding 1 to pos; a newline is skipped
        // without advancing pos. Example: tokens "ab", " ", "cd" put "ab" at 0 and "cd" at 3. The
        // first token that gets flag 1 and equals misspelled is replaced with the suggestion text
        // and the pass stops; tokens with a problem flag are highlighted.
        boolean done = false;
        boolean corrected = false;
        int pos = 0;

        try {
            StringTokenizer tokens = new StringTokenizer(useText, decodeString(""), true);

            while (tokens.hasMoreTokens() && !done) {
                String token = tokens.nextToken();

                if (token.equals(" ") || token.equals("\t")) {
                    if (tokens.hasMoreTokens()) {
                        token = tokens.nextToken();
                        pos++;
                    } else {
                        done = true;

                        continue;
                    }
                } else if (token.equals("\n")) {
                    if (tokens.hasMoreTokens()) {
                        token = tokens.nextToken();
                    } else {
                        done = true;

                        continue;
                    }
                }

                StringWordParser parser = new StringWordParser(token, false);
                StringBuffer suggestions = new StringBuffer();

                // The check runs outside the isMisspelled error handling, so an exception here
                // ends the whole pass in the outer catch.
                int hint = session.check(parser, suggestions);

                if (((hint & 1) != 0) && (misspelled != null)
                        && parser.getWord().equals(misspelled)) {
                    replaceRange(pos, parser.getWord().length(), suggestions.toString());
                    done = true;
                    corrected = true;

                    continue;
                }

                if (((hint & 0x10) != 0) || ((hint & 4) != 0)
                        || ((hint & 0x40) != 0) || ((hint & 0x80) != 0)) {
                    int end = pos + parser.getWord().length();
                    highlightRange(parser.getWord(), pos, end);
                }

                pos += token.length();
            }

            if (corrected) {
                // The replacement shifts later offsets, so the pass restarts on fresh editor text
                // to redo highlighting; the recursion ends on a pass that makes no replacement.
                String currentText = editor.getRawText();
                correctText(currentText, misspelled);
            }
        } catch (Exception e) {
            logger.error(decodeString(""), e);
        }
    }

    /**
     * Adds a replacement for the current word
     */
    public void replaceWord(String newWord) {
        String current;

        // A cached word is preferred; otherwise the word at the caret is looked up, which also
        // clears any cached bounds.
        if (currentWord == null) {
            current = getCurrentWord();

            if (TextStyleController.bypass) {
                current = currentWord;
            }
        } else {
            current = currentWord;
        }

        addReplacement(current, newWord);
    }

    /**
     * Add a word replacement to the temp lexicon
     */
    public synchronized void addReplacement(String word, String replace) {
        // With option 16384 set, possessives are stripped from both the word and its replacement
        // before they are stored. Nothing happens when the session has no temp lexicon.
        MemTextLexicon lexicon = getTempLexicon();

        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
            replace = SpellingSession.stripPossessives(replace);
        }

        if (lexicon != null) {
            try {
                lexicon.addWord(word, 65, replace);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            // Runs even when adding the word failed, because the exception is only printed.
            editor.applyEdit(word);
        }
    }

    /**
     * Add a word to the temp lexicon
     */
    public synchronized void addWord(String word) {
        // Goes to the session's temp lexicon, unlike addWordToUserLexicon, and the editor's edits
        // are reset afterwards.
        MemTextLexicon lexicon = getTempLexicon();

        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }

        if (lexicon != null) {
            try {
                lexicon.addWord(word);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            editor.resetEdits();
        }
    }

    /**
     * Add a word to the user's dictionary
     */
    public synchronized void addWordToUserLexicon(String word) {
        // Writes to the session's first user lexicon; possessives are stripped under option 16384
        // as in addWord.
        FileTextLexicon lexicon = session.userLexicons[0];

        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }

        if (lexicon != null) {
            try {
                lexicon.addWord(word);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            editor.resetEdits();
        }
    }

    /**
     * Removes word from temp lexicon
     */
    public void removeWord(String word) {
        // Unlike addWord, removing a word does not reset the editor's edits, so existing
        // highlights stay until the next refresh.
        MemTextLexicon lexicon = getTempLexicon();

        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }

        if (lexicon != null) {
            try {
                lexicon.deleteWord(word);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Shares the instance lock with the other synchronized lexicon and check methods.
     */
    protected synchronized MemTextLexicon getTempLexicon() {
        return session.tempLexicon;
    }

    public void refresh() {
        editor.resetEdits();
    }

    public void highlightAt(int index) {
        editor.applyEditWithIndex(index);
    }

    public void highlightRange(String misspelledWord, int start, int end) {
        editor.addHighlight(misspelledWord, start, end);
    }

    /**
     * Add state listener
     */
    public void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Remove state listener
     */
    public void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Notify state listeners
     */
    public void notifyListeners() {
        // The editor panel is refreshed only while check-as-you-type is on; listeners are told in
        // either case, and bypass stops after the first one.
        if (isCheckAsYouType()) {
            EditorPanel.getInstance().refreshSelectedElements();
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            StateListener listener = (StateListener) iterator.next();
            listener.stateChanged();

            if (TextStyleController.bypass) {
                break;
            }
        }
    }

    /**
     * loadDictionary and getAvailableLocales both use this path, so its existence decides whether
     * a locale counts as installed.
     */
    private File dictionaryFile(Locale dicLoc) {
        File userDirFile = new File(AppDataDirs.getApplicationDir(),
                decodeString("") + File.separator + dicLoc.toString() + File.separator + decodeString("")
        );

        return userDirFile;
    }

    /**
     * Each of the three word lists is copied only when the user copy is missing and the
     * application copy exists, so an existing user file is never reached by the copy. I/O errors
     * go to QExceptionManager and do not stop loadDictionary.
     */
    private void copyDictionaryFiles(Locale locale) {
        File standardUserDirFile = new File(AppDataDirs.getApplicationDir(), decodeString("") + File.separator + locale.toString());
        File currentDir = new File(AppDataDirs.getUserDir(), decodeString("") + File.separator + locale.toString());

        File magisterFile = new File(standardUserDirFile, decodeString(""));
        File userMagisterFile = new File(currentDir, decodeString(""));

        File ignoreFile = new File(standardUserDirFile, decodeString(""));
        File userIgnoreFile = new File(currentDir, decodeString(""));

        File capsFile = new File(standardUserDirFile, decodeString(""));
        File userCapsFile = new File(currentDir, decodeString(""));

        try {
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }

            if (!userMagisterFile.exists() && magisterFile.exists()) {
                FileUtils.copyFile(userMagisterFile, magisterFile);
            }

            if (!userIgnoreFile.exists() && ignoreFile.exists()) {
                FileUtils.copyFile(userIgnoreFile, ignoreFile);
            }

            if (!userCapsFile.exists() && capsFile.exists()) {
                FileUtils.copyFile(userCapsFile, capsFile);
            }
        } catch (FileNotFoundException e) {
            QExceptionManager.getInstance().handle(e);
        } catch (IOException e) {
            QExceptionManager.getInstance().handle(e);
        }
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5: positions 0 and 3 use 0x66,
     * 1 uses 0x1d, 2 uses 0x1e and 4 uses 0x76. Example: index 7 gives 7 % 5 = 2, so 0x1e. XOR is
     * its own inverse, so applying it twice restores the input.
     */
    private static String decodeString(String s) {
        char[] cArray = s.toCharArray();

        for (int i = 0, count = cArray.length; i < count; i++) {
            char c = cArray[i];

            switch (i % 5) {
            case 1:
                cArray[i] = (char) (c ^ 0x1d);

                break;

            case 2:
                cArray[i] = (char) (c ^ 0x1e);

                break;

            case 0:
                cArray[i] = (char) (c ^ 0x66);

                break;

            case 3:
                cArray[i] = (char) (c ^ 0x66);

                break;

            default:
                cArray[i] = (char) (c ^ 0x76);
            }
        }

        return new String(cArray);
    }

    private static final String PLACEHOLDER_C = "";
    /**
     * Set together with textPane by setEditor.
     */
    private TextBlock editor;
    private JTextPane textPane;
    private static final String PLACEHOLDER_D = "";
    private PropSpellingSession session;
    /**
     * -1 in both bounds means no word is cached; getWordAtCaret sets them.
     */
    private int wordStart = -1;
    private int wordEnd = -1;
    private String currentWord;
    private static final String PLACEHOLDER_E = "";
    private Vector listeners;
    private boolean checkAsYouType;
    private static final String PLACEHOLDER_F = "";
    private Locale defaultLocale;
    private Locale currentLocale;
    private static final String PLACEHOLDER_G = "";
    private Vector locales;
    /**
     * Null until getAvailableLocales first fills it.
     */
    private Vector availableLocales;
    private static final String PLACEHOLDER_H = "";
    private static final String PLACEHOLDER_I = "";
    private boolean modified = false;
    private static final String PLACEHOLDER_J = "";
    private static final int licenseKey = 0;
}
