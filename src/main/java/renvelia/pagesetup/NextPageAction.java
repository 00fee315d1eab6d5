/*
 * Steps the dialog's current page forward through incrementPage, then redraws the preview.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the next page and refreshes the preview.
 */
class NextPageAction implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    NextPageAction(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e [ ]
     */
    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.incrementPage(dialog);
        // Redrawn after the page changes, so the preview shows the page just set.
        dialog.refreshPreview();
    }
}
