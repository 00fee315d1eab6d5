/*
 * Window toggle bound to the current editor's middle panel, with its toggle, check and
 * availability behaviour inherited from WindowToggleAction.
 */
package renvelia.command.view;

import renvelia.component.EditorPanel;
import renvelia.panel.ExpandablePanel;

public class RightPanelToggleAction extends WindowToggleAction {

  private static final String name = "";

  private static final String description = "";

  /**
   * Shared instance built during class initialization; because the constructor is public, further
   * instances can also be created.
   */
  public static RightPanelToggleAction instance =
    new RightPanelToggleAction(decode(""), decode(""));

  public RightPanelToggleAction(String inName, String toolTipText) {
    super(inName, toolTipText);
  }

  /**
   * Null without an editor, which makes the inherited visibility check return false and
   * setWindowVisible do nothing.
   */
  protected ExpandablePanel getWindow() {
    EditorPanel editor = EditorPanel.getInstance(false);
    if (editor != null) {
      return editor.getMiddlePanel();
    }
    return null;
  }

  /**
   * XORs each char with one of five keys chosen by index modulo 5, and applying it twice restores
   * the input.
   */
  private static String decode(String encoded) {
    char[] s = encoded.toCharArray();
    for (int i = 0, l = s.length; i < l; i++) {
      char key = 0;
      switch (i % 5) {
      case 0:
        key = '=';
        break;
      case 1:
        key = (char)13;
        break;
      case 2:
        key = '`';
        break;
      case 3:
        key = '1';
        break;
      default:
        key = ':';
      }
      s[i] ^= key;
    }
    return new String(s);
  }

}
