/*
 * Sets the caret of the dialog's text viewer back to position 0 each time the listened component
 * is shown, reaching the viewer through the static TextDialog.getTextViewer accessor.
 */
package renvelia.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the text of a text dialog from its beginning each time the dialog appears.
 */
class TextDialogComponentListener extends ComponentAdapter {
  private final TextDialog dialog;

  TextDialogComponentListener(TextDialog dialog) {
    this.dialog = dialog;
  }

  public void componentShown(ComponentEvent e) {
    // The event's source is ignored and the dialog given at construction is used, so the listener
    // belongs on that same dialog.
    TextDialog.getTextViewer(dialog).setCaretPosition(0);
  }
}
