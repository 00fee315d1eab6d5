/*
 * Checkbox command that flips a boolean held by the Item singleton and then repaints the view. The
 * Item flag is the value the command works from: isCheckable reads it, and setSelected writes it
 * together with the base selection state.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.util.Item;

public class SettingToggleAction extends BaseCommand {

  public static SettingToggleAction instance =
    new SettingToggleAction(decode(""), null);

  private SettingToggleAction(String inName, String toolTipText) {
    super(inName, toolTipText);
  }

  public void actionPerformed(ActionEvent e) {

    if (!isEnabled()) {
      return;
    }
    // Inverts the flag stored in Item rather than the base selection, so each click flips whatever
    // Item currently holds.
    setSelected(!isCheckable());
    repaintView();
  }

  public JMenuItem createMenuItem() {
    return createCheckBoxMenuItem();
  }

  /**
   * Keeps the inherited selection and Item's flag in step, with the super call running first.
   */
  public void setSelected(boolean newValue) {
    super.setSelected(newValue);
    Item.getInstance().setFlag(newValue);
  }

  public boolean isCheckable() {
    return Item.getInstance().isFlag();
  }

  /**
   * Position-keyed XOR over a cycle of five keys; running it again reverses it.
   */
  private static String decode(String encoded) {
    char[] s = encoded.toCharArray();
    for (int i = 0, l = s.length; i < l; i++) {
      char key = 0;
      switch (i % 5) {
      case 0:
        key = '*';
        break;
      case 1:
        key = (char)22;
        break;
      case 2:
        key = (char)1;
        break;
      case 3:
        key = ':';
        break;
      default:
        key = '8';
      }
      s[i] ^= key;
    }
    return new String(s);
  }

}
