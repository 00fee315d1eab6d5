/*
 * Runs search and replace over the translation entries through a dialog created on first use. Find
 * starts just past the note-area selection of the selected entry, then scans the later entries of
 * the list model in order. It selects the first hit in both the list and the note area; if there
 * is none, it offers to show all entries and retry. Replace acts only on a note selection that
 * contains the search text, copies the note back into the selected entry and marks the translator
 * dirty.
 */
package renvelia.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

class FindAction extends renvelia.command.BaseCommand implements NoteChangeListener {
  private final QTranslator translator;
  
  /**
   * Created once and then reused, so the dialog keeps its field contents between openings.
   */
  private FindDialog findDialog;
  
  public FindAction(QTranslator aTranslator) {
    super();
    translator = aTranslator;
    setName(decode(""));
    setAccelerator(KeyStroke.getKeyStroke(decode("")));
  }

  public void actionPerformed(ActionEvent e) {
    if (findDialog == null)
      findDialog = new FindDialog(translator, this);
    if (! findDialog.isVisible())
      findDialog.setVisible(true);
  }

  // Implementation of NoteChangeListener interface
  public void onChange(String searchText, boolean caseSensitive) {
    // Lowercasing the search text here pairs with indexOfText lowercasing only the searched text,
    // so both sides compare in lower case.
    if (! caseSensitive)
      searchText = searchText.toLowerCase();
    
    int indexInNote = -1;
    int foundListIndex = -1;
    TranslationEntry selectedEntry = (TranslationEntry)QTranslator.getEntryList(translator).getSelectedValue();
    if (selectedEntry != null) {
      // Searching from the selection end skips the current hit, so repeated Finds advance: with a
      // match selected at 3..5, the next search starts at 5.
      indexInNote = indexOfText(QTranslator.getNoteArea(translator).getSelectionEnd(), 
          selectedEntry.getText(), searchText, caseSensitive);
      if (indexInNote != -1)
        foundListIndex = QTranslator.getEntryList(translator).getSelectedIndex();
    }
    
    // Only entries after the selected one are scanned, each from offset 0. With no selection,
    // getSelectedIndex is -1 and the scan starts at 0. Entries before the selection are not
    // revisited, and only entries in the current, possibly filtered, model are seen.
    if (indexInNote == -1) {
      ListModel listModel = QTranslator.getEntryList(translator).getModel();
      for (int idx = QTranslator.getEntryList(translator).getSelectedIndex() + 1; 
          idx < listModel.getSize(); idx++) {
        indexInNote = indexOfText(0, ((TranslationEntry)listModel.getElementAt(idx)).getText(), 
            searchText, caseSensitive);
        if (indexInNote != -1) {
          foundListIndex = idx;
          break;
        }
      }
      
      if (foundListIndex != -1) {
        QTranslator.getEntryList(translator).setSelectedIndex(foundListIndex);
        QTranslator.getEntryList(translator).ensureIndexIsVisible(foundListIndex);
      }
    }
    
    // The note area takes focus before the match is highlighted.
    if (indexInNote != -1) {
      QTranslator.getNoteArea(translator).requestFocus(true);
      QTranslator.getNoteArea(translator).select(indexInNote, indexInNote + searchText.length());
    } else {
      // Nothing was found. Answering yes resets the list to every entry and repeats the search;
      // answering no leaves the selection unchanged.
      String question = decode("");
      String caption = decode("");
      int answer = JOptionPane.showConfirmDialog(null, question, caption, JOptionPane.YES_NO_OPTION);
      if (answer == JOptionPane.YES_OPTION) {
        QTranslator.getShowAllAction(translator).actionPerformed(null);
        onChange(searchText, caseSensitive);
      }
    }
  }
  
  // Implementation of NoteChangeListener interface
  public void onChange(String searchText, String replacementText, boolean caseSensitive) {
    String selection = QTranslator.getNoteArea(translator).getSelectedText();
    if (selection == null)
      return;
      
    if (! caseSensitive)
      searchText = searchText.toLowerCase();
      
    int indexInSelection = indexOfText(0, selection, searchText, caseSensitive);
    if (indexInSelection != -1) {
      int indexInNote = QTranslator.getNoteArea(translator).getSelectionStart();
      QTranslator.getNoteArea(translator).grabFocus();
      QTranslator.getNoteArea(translator).replaceSelection(replacementText);
      QTranslator.getNoteArea(translator).select(indexInNote, indexInNote + replacementText.length());
      
      // The edited note text is copied back into the selected entry so that switching entries
      // keeps it, and the dirty flag records the unsaved change.
      TranslationEntry selectedEntry = (TranslationEntry)QTranslator.getEntryList(translator).getSelectedValue();
      if (selectedEntry != null) {
        selectedEntry.setText(QTranslator.getNoteArea(translator).getText());
        QTranslator.setDirty(translator, true);
      }
    }
  }

  /**
   * Returns the offset of aSearchText in nodeText from fromIndex, or -1. In the case-insensitive
   * branch only nodeText is lowercased, so callers must pass a search text that is already
   * lowercased, as both onChange methods do.
   */
  protected int indexOfText(int fromIndex, String nodeText, String aSearchText, boolean checkCase) {
    int res = -1;
    if (checkCase)
      res = nodeText.indexOf(aSearchText, fromIndex);
    else {
      nodeText = nodeText.toLowerCase();
      res = nodeText.indexOf(aSearchText, fromIndex);
    }
    return res;
  }
  
  /**
   * False while the translator's entry collection is null or empty.
   */
  public boolean isAvailable() {
    return (QTranslator.getEntries(translator) != null) && QTranslator.getEntries(translator).size() > 0;
  }

  // Reverses the XOR masking of the string constants
  private static String decode(String s) {
    // Same repeating five-key XOR as the other classes, with keys of its own.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 91;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
