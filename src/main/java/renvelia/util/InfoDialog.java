/*
 * Shows an ImageSprite in a modal single-button dialog owned by the main frame. A PreviewPanel
 * built from this dialog sits beside a label carrying the sprite's description.
 */
package renvelia.util;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.QMainApp;
import renvelia.component.SingleButtonDialog;
import renvelia.diagram.ImageSprite;

class InfoDialog extends SingleButtonDialog {

  private ImageSprite info;

  public InfoDialog(final String title, final ImageSprite info) {
    super(QMainApp.getMainFrame(), title, true, false);
    this.info = info;
    buildLayout();
  }

  /**
   * A static, package-private accessor that returns the sprite of any given dialog, so code
   * holding only the dialog can reach it.
   */
  static ImageSprite getInfo(final InfoDialog dialog) {
    return dialog.info;
  }

  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 116; break;
        case 1: key = 125; break;
        case 2: key = 81; break;
        case 3: key = 4; break;
        default: key = 115; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }

  /* (non-Javadoc)
   * @see renvelia.component.BaseDialog#createContent()
   */
  @Override
  protected JComponent createContent() {
    final JPanel panel = new JPanel(new BorderLayout());
    String s = decode("");
    // The PreviewPanel receives the dialog itself, not the sprite.
    panel.add(new PreviewPanel(this), s);

    // The label text is a decoded prefix followed by the sprite's description.
    s =  new StringBuffer(decode("")).append(info.getDescription()).toString();

    panel.add(new JLabel(s), decode(""));

    return panel;
  }
}
