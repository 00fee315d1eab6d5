/*
 * Window toggle acting on the current editor's bottom panel, with the base class supplying the
 * toggle logic, menu check state and availability.
 */
package renvelia.command.view;

import renvelia.component.EditorPanel;
import renvelia.panel.ExpandablePanel;

public class LeftPanelToggleAction extends WindowToggleAction {

  private static final String name = "";

  private static final String description = "";

  public static final LeftPanelToggleAction instance =
    new LeftPanelToggleAction(decode(""), decode(""));

  private LeftPanelToggleAction(String inName, String toolTipText) {
    super(inName, toolTipText);
  }

  /**
   * Null when EditorPanel.getInstance(false) yields no editor, so the base reports the window as
   * not visible and skips setVisible.
   */
  protected ExpandablePanel getWindow() {
    EditorPanel editor = EditorPanel.getInstance(false);
    if (editor != null) {
      return editor.getBottomPanel();
    }
    return null;
  }

  /**
   * XOR keyed by position over a five-entry cycle, so running it twice returns the original text.
   */
  private static String decode(String encoded) {
    char[] s = encoded.toCharArray();
    for (int i = 0, l = s.length; i < l; i++) {
      char key = 0;
      switch (i % 5) {
      case 0:
        key = '|';
        break;
      case 1:
        key = 66;
        break;
      case 2:
        key = 18;
        break;
      case 3:
        key = '/';
        break;
      default:
        key = '|';
      }
      s[i] ^= key;
    }
    return new String(s);
  }

}
