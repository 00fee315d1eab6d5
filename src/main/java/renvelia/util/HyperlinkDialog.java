/*
 * Shows HTML text in a single-button dialog. An HtmlEditorPane built from the info string at a
 * fixed width goes into a BorderLayout panel, and its hyperlink events are forwarded to the
 * listener given to the constructor.
 */
package renvelia.util;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

import renvelia.component.ComponentFactory;
import renvelia.component.SingleButtonDialog;
import renvelia.component.icon.HtmlEditorPane;

public class HyperlinkDialog extends SingleButtonDialog {

  /**
   * This is the width passed to ComponentFactory.createHtmlPane when the pane is built.
   */
  private static final int PANE_WIDTH = 300;

  private String content;

  private HyperlinkListener listener;

  public HyperlinkDialog(final Frame owner, final String title,
      final String info, final boolean modal) {
    // Delegates with a null listener, and that null is what createContent later registers on the
    // pane.
    this(owner, title, info, modal, null);
  }

  public HyperlinkDialog(final Frame owner, final String title,
      final String info, final boolean modal, final HyperlinkListener listener) {
    // The content and listener are stored before buildLayout, because createContent reads both
    // fields.
    super(owner, title, modal, false);
    this.content = info;
    this.listener = listener;
    buildLayout();
  }

  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 42; break;
        case 1: key = 120; break;
        case 2: key = 27; break;
        case 3: key = 74; break;
        default: key = 12; break;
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
    // This decoded string is the BorderLayout constraint for the pane.
    final String s = decode("");
    final JPanel panel = new JPanel(new BorderLayout());
    
    final HtmlEditorPane html = ComponentFactory.createHtmlPane(content, PANE_WIDTH);
    html.addHyperlinkListener(listener);
    panel.add(html, s);
	
    return panel;
  }
}
