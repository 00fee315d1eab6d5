/*
 * Paints each row of the entry list as the entry's key plus an icon picked by the entry's status:
 * 0, 1 and 2 map to three icons fetched through Crypto once, when the class is initialised, and
 * shared by every renderer.
 */
package renvelia.translation;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import qarbon.common.resources.Crypto;

// EntryCellRenderer is responsible for painting the cell of the entry list
class EntryCellRenderer extends DefaultListCellRenderer {
  private EntryCellRenderer() {
    super();
  }

  EntryCellRenderer(QTranslator translator) {
    this();
  }
  
  /**
   * The superclass sets the colours, font and border for selection and focus first; only the text
   * and icon are then overridden. The value must be a TranslationEntry, or the cast fails. A
   * status other than 0, 1 or 2 keeps the icon the superclass chose, which for a non-Icon value is
   * none.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component res = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    TranslationEntry entry = (TranslationEntry)value;
    setText(entry.getKey());
    if (entry.getStatus() == 2)
      setIcon(outdatedIcon);
    if (entry.getStatus() == 0)
      setIcon(translatedIcon);
    if (entry.getStatus() == 1)
      setIcon(untranslatedIcon);
    return res;
  }

  private static final Icon translatedIcon = Crypto.getInstance().getIcon(
                                 decode(""));
  private static final Icon untranslatedIcon = Crypto.getInstance().getIcon(
                                 decode(""));
  private static final Icon outdatedIcon = Crypto.getInstance().getIcon(
                                 decode(""));

  // Reverses the XOR masking of the string constants
  private static String decode(String s) {
    // Each char is XORed with a key that repeats every 5 positions, so index 7 uses the key of
    // case 2. Running the method on its own output gives back the input.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 56;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
