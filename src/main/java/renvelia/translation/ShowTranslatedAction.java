/*
 * Narrows the entry list to entries whose status is 0, the status the renderer draws with the
 * translated icon. It selects and reveals the first match, or clears the shown entry when none
 * match. FindAction searches only the model installed here.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

class ShowTranslatedAction extends renvelia.command.BaseCommand {
  private final QTranslator translator;
  
  public ShowTranslatedAction(QTranslator aTranslator) {
    super();
    translator = aTranslator;
    setName(decode(""));
  }

  public void actionPerformed(ActionEvent e) {
    // removeAll affects child components only; the list's items change through setModel.
    QTranslator.getEntryList(translator).removeAll();
    
    TranslationEntry entry = null;
    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < QTranslator.getEntries(translator).size(); i++) {
      entry = (TranslationEntry)QTranslator.getEntries(translator).get(i);
      if (entry.getStatus() == 0)
        model.addElement(entry);
    }
    QTranslator.getEntryList(translator).setModel(model);
    
    // No match leaves the list empty, so the note area is cleared rather than left showing a
    // hidden entry.
    if (model.size() <= 0) {
      translator.showEntry(null);
    } else {
      QTranslator.getEntryList(translator).setSelectedIndex(0);
      QTranslator.getEntryList(translator).ensureIndexIsVisible(0);
    }
  }
  
  /**
   * Availability counts all entries, not matching ones, so running this can still produce an empty
   * list.
   */
  public boolean isAvailable() {
    return (QTranslator.getEntries(translator) != null) && QTranslator.getEntries(translator).size() > 0;
  }

  // Reverses the XOR masking of the string constants
  private static String decode(String s) {
    // Same repeating five-key XOR, with this class's own keys.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 120;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 77;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
