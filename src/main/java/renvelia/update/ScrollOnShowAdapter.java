/*
 * Scrolls the owning dialog's notes pane to its top-left corner each time the dialog is shown, so
 * the notes open at their start.
 */
package renvelia.update;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowAdapter extends ComponentAdapter {
    private final DownloadDialog owner;
    ScrollOnShowAdapter(DownloadDialog dialog) {
        this.owner = dialog;
    }
    public void componentShown(ComponentEvent e) {
        owner.notesArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
