/*
 * Chooses a view for each element by comparing its name with five fixed names, giving a LabelView,
 * a QStyledEditorKit$QParagraphView, a vertical BoxView, a ComponentView or an IconView. An
 * element with no name or an unmatched name gets a LabelView.
 */
package renvelia.plaf;

import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class QStyledEditorKit$QStyledViewFactory
  implements ViewFactory
{
  QStyledEditorKit$QStyledViewFactory()
  {
  }

  public View create(Element element)
  {
    String str = element.getName();
    if (str != null) {
      if (str.equals(decodeString(""))) {
        return new LabelView(element);
      }
      if (str.equals(decodeString(""))) {
        return new QStyledEditorKit$QParagraphView(element);
      }
      if (str.equals(decodeString(""))) {
        // Axis 1 is View.Y_AXIS, so the children are stacked vertically.
        return new BoxView(element, 1);
      }
      if (str.equals(decodeString(""))) {
        return new ComponentView(element);
      }
      if (str.equals(decodeString(""))) {
        return new IconView(element);
      }

    }

    return new LabelView(element);
  }

  /**
   * Uses the same position-keyed XOR as the other decoders, with its own key.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; ++index) {
      chars[index] ^= (char)new int[]{41, 88, 111, 11, 21}[index % 5];
    }
    return new String(chars);
  }
}
