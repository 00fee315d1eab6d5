/*
 * Shows a BufferedImage in a non-modal, resizable dialog owned by the main frame. The image is in
 * a scroll pane, and a second label reports its pixel size. Each part is placed with a decoded
 * BorderLayout constraint.
 */
package renvelia.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.QMainApp;
import renvelia.component.SingleButtonDialog;

class ImageDialog extends SingleButtonDialog {

  private BufferedImage image;

  public ImageDialog(final String title, final BufferedImage image) {
    super(QMainApp.getMainFrame(), title, false, false);
    this.image = image;
    buildLayout();
    setResizable(true);
    // The dialog gets a fixed 500 by 500 size after buildLayout, and the scroll pane lets larger
    // images be panned.
    setSize(new Dimension(500, 500));
  }

  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 94; break;
        case 1: key = 113; break;
        case 2: key = 24; break;
        case 3: key = 75; break;
        default: key = 94; break;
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
    panel.add(new JScrollPane(new JLabel(new ImageIcon(image))), s);
	
	s = decode("");
    // The label text is a decoded prefix, the width, a decoded separator and the height. For
    // example, a 640 by 480 image puts 640 and 480 between those pieces.
    s = new StringBuffer(s).append(image.getWidth()).append(decode(""))
        .append(image.getHeight()).toString();
    panel.add(new JLabel(s), decode(""));

    return panel;
  }
}
