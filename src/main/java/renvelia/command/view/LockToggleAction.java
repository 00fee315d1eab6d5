/*
 * Command that shows or hides the editor's layered overlay panels as a unit. Menus show it as a
 * checkbox whose tick tracks overlay visibility. It is offered only when an editor exists, is the
 * main view, and the view is not editable.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.panel.LayeredPanel;

public class LockToggleAction extends BaseCommand {

  private static final String name = "";

  private static final String description = "";

  public static LockToggleAction instance = new LockToggleAction(decode(""), decode(""));

  private LockToggleAction(String inName, String toolTipText) {
    super(inName, toolTipText);
  }

  /**
   * Sets the panels to the opposite of the overlay's current visibility, so one call hides a shown
   * overlay and the next call restores it.
   */
  public void actionPerformed(ActionEvent e) {

    if (!isEnabled()) {
      return;
    }
    LayeredPanel controller = EditorPanel.getInstance(false).getLayeredPane();
    controller.setPanelsVisible(!controller.isOverlayVisible());
  }

  public JMenuItem createMenuItem() {
    return createCheckBoxMenuItem();
  }

  /**
   * The checkbox state mirrors the overlay and is false when no editor exists.
   */
  public boolean isCheckable() {
    EditorPanel editor = EditorPanel.getInstance(false);
    return editor != null && editor.getLayeredPane().isOverlayVisible();
  }

  /**
   * The editor must be the very object getMainView returns, compared by identity and not by
   * equality.
   */
  public boolean isAvailable() {
    EditorPanel editor = EditorPanel.getInstance(false);
    return editor != null && editor == getMainView() && !isViewEditable();
  }

  /**
   * Five-key XOR cycled by index, with keys specific to this class.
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
        key = '(';
        break;
      case 2:
        key = 'N';
        break;
      case 3:
        key = '>';
        break;
      default:
        key = '`';
      }
      s[i] ^= key;
    }
    return new String(s);
  }

}
