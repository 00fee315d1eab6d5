/*
 * Shows the given text in a non-editable HtmlEditorPane inside a scroll pane, placed on a
 * BorderLayout panel that createContent hands to the single-button dialog base. The constructor
 * stores the text before buildLayout, so any createContent call made from there sees it. It then
 * enables resizing and registers a component listener that is given this dialog. getTextViewer
 * exposes the viewer to other classes in the package.
 */
package renvelia.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.component.SingleButtonDialog;
import renvelia.component.icon.HtmlEditorPane;

/**
 * Resizable dialog showing read-only text in a scroll pane.
 */
public class TextDialog extends SingleButtonDialog {
  private static final int PREVIEW_WIDTH = 300;
  protected static final int PREVIEW_HEIGHT = 200;

  private String text;
  private HtmlEditorPane textViewer;
  
  public TextDialog(Frame f, String title, String text, boolean isTextHtml) {
    super(f, title, isTextHtml, false);
    this.text = text;
    buildLayout();
    this.setResizable(true);
    addComponentListener(new TextDialogComponentListener(this));
  }

  protected JComponent createContent() {
    JPanel p = new JPanel( new BorderLayout());
    textViewer = new HtmlEditorPane();
    textViewer.setEditable(false);
    textViewer.setText(text);
    JScrollPane scroller = new JScrollPane(textViewer);
    // Sets only the initial preference; resizing the dialog can make the scroll area larger or
    // smaller.
    scroller.setPreferredSize( new Dimension(PREVIEW_WIDTH, PREVIEW_HEIGHT));
    p.add( scroller, decodeString(""));
    return p;
  }

  /**
   * Returns null until createContent has built the viewer.
   */
  static HtmlEditorPane getTextViewer(TextDialog instance) {
     return instance.textViewer;
  }

  private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars);
  }
}
