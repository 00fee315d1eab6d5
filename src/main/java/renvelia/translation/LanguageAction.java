/*
 * Switches the editor to one locale of one properties base name. On activation it commits the
 * current note and stops if the translator declines to close. It then clears the shown entry and
 * rebuilds the entry list from the English properties only when the base name changes. Finally it
 * fills every entry from two locale files in the translator's folder and selects the first entry.
 * Its menu item is a check box, ticked while this action's base name and locale are the current
 * ones.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

// Action to load the specified language
class LanguageAction extends renvelia.command.BaseCommand {
  private final QTranslator translator;
  
  private String baseName;
  
  private Locale locale;
  
  public LanguageAction(QTranslator aTranslator, String aBaseName, Locale aLocale) {
    super();
    translator = aTranslator;
    // The menu label is the locale's display name in English, whatever the default locale.
    setName(aLocale.getDisplayName(Locale.ENGLISH));
    baseName = aBaseName;
    locale = aLocale;
  }
  
  public void actionPerformed(ActionEvent e) {
    // commit any changes made to translation entry
    translator.commitNote();
    // The note is committed before the close check, so declining here still keeps that edit.
    if (! translator.confirmClose())
      return;
      
    // the edit area's text belongs to the entry of the locale it was shown for
    translator.showEntry(null);

    // set file name prefix and entry list if necessary
    if ((QTranslator.getCurrentLocaleName(translator) == null) || ! QTranslator.getCurrentLocaleName(translator).equals(baseName)) {
      QTranslator.setCurrentLocaleName(translator, baseName);
      QTranslator.setEntries(translator, readEntries());
    }
    
    // load translations and originals
    Properties translations = loadTranslations();
    Properties originals = loadOriginals();
    
    // copy the loaded texts into the entries
    for (int idx = 0; idx < QTranslator.getEntries(translator).size(); idx++) {
      TranslationEntry entry = (TranslationEntry)QTranslator.getEntries(translator).get(idx);
      String original = originals.getProperty(entry.getKey(), "");
      String translated = translations.getProperty(entry.getKey(), "");
      entry.setText(original);
      entry.setOriginalText(translated);
    }
    
    // setListData installs a new model, which drops any filter applied by the show actions.
    QTranslator.getEntryList(translator).setListData(QTranslator.getEntries(translator));
    
    // set locale and update corresponding labels
    QTranslator.setCurrentLocale(translator, locale);
    // The note label shows the locale's English display name followed by a fixed decoded suffix.
    QTranslator.getNoteLabel(translator).setText(locale.getDisplayName(Locale.ENGLISH) + decode(""));
    
    // finally, choose first entry 
    if (QTranslator.getEntries(translator).size() > 0) {
      QTranslator.getEntryList(translator).setSelectedIndex(0);
      QTranslator.getEntryList(translator).ensureIndexIsVisible(0);
      TranslationEntry entry = (TranslationEntry)QTranslator.getEntryList(translator).getSelectedValue();
      
      translator.showEntry(entry);
    }
  }
  
  public javax.swing.JMenuItem createMenuItem() {
    return createCheckBoxMenuItem();
  }
  
  /**
   * False until both a locale and a base name are current; otherwise both must equal this action's
   * values.
   */
  public boolean isCheckable() {
    if ((QTranslator.getCurrentLocale(translator) == null) || (QTranslator.getCurrentLocaleName(translator) == null))
      return false;
    else
      return baseName.equals(QTranslator.getCurrentLocaleName(translator)) && locale.equals(QTranslator.getCurrentLocale(translator));
  }
  
  /**
   * Keys come from the English properties of the base name, and each value becomes that entry's
   * initial text. A load failure is logged and leaves the vector empty or partly filled. Sorting
   * is needed because Properties keys come out in hash order.
   */
  protected Vector readEntries() {
    Vector entries = new Vector();
    try {
      Properties props = PropertiesFiles.loadLocaleProperties(baseName, Locale.ENGLISH);
      Enumeration propNames = props.keys();
      while (propNames.hasMoreElements()) {
        String key = (String)propNames.nextElement();
        String text = props.getProperty(key);
        entries.add(new TranslationEntry(key, text));
      }
    } catch (Exception e) {
      QTranslator.getLogger().error(decode("") + baseName, e);
    }
    Collections.sort(entries);
    return entries;
  }
  
  protected Properties loadTranslations() {
    // The path is the translator's folder plus a name built from the base name, decoded fixed
    // parts and the locale suffix. A read failure is logged at info level and the empty Properties
    // is returned.
    File file = new File(QTranslator.getFile(translator), baseName + "" + decode("") + PropertiesFiles.localeSuffix(locale) + decode(""));
    Properties translations = new Properties();
    try {
      translations = PropertiesFiles.loadProperties(file);
    } catch (Exception e) {
      QTranslator.getLogger().info(decode("") + file.getName());
    }
    return translations;
  }
  
  protected Properties loadOriginals() {
    // Built like the path in loadTranslations but from its own decoded parts, and it fails the
    // same way.
    File originals = new File(QTranslator.getFile(translator), baseName + "" + decode("") + PropertiesFiles.localeSuffix(locale) + decode(""));
    Properties props = new Properties();
    try {
      props = PropertiesFiles.loadProperties(originals);
    } catch (Exception e) {
      QTranslator.getLogger().info(decode("") + originals.getName());
    }
    return props;
  }

  // Reverses the XOR masking of the string constants
  private static String decode(String s) {
    // The same repeating five-key XOR, with this class's own keys; index 5 reuses the key of index
    // 0.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 16;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
