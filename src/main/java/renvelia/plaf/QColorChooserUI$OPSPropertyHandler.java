/*
 * Handles property changes for the chooser of QColorChooserUI. For one fixed property name, the
 * old and new values are treated as panels: the old one is removed from the chooser and the new
 * one is added with a fixed layout constraint. Other properties go to the base handler.
 */
package renvelia.plaf;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicColorChooserUI;

public class QColorChooserUI$OPSPropertyHandler extends BasicColorChooserUI.PropertyHandler
{
  private final QColorChooserUI the;

  public QColorChooserUI$OPSPropertyHandler(QColorChooserUI ui)
  {
    ui.super();
    the = ui;
  }

  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals(decodeString(""))) {
      JComponent oldPanel = (JComponent)event.getOldValue();
      JComponent newPanel = (JComponent)event.getNewValue();
      // A null old value means there is no earlier panel to remove.
      if (oldPanel != null)
        the.chooser.remove(oldPanel);
      the.chooser.add(newPanel, decodeString(""));
      if (!QStyledEditorKit$QParagraphView.alternateLayout) {
        return;
      }
    }
    super.propertyChange(event);
  }

  /**
   * Uses the same position-keyed XOR as the other decoders, with its own key.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; ++index) {
      chars[index] ^= (char)new int[]{4, 117, 92, 87, 54}[index % 5];
    }
    return new String(chars);
  }
}
