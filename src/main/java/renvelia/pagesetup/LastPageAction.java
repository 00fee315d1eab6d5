/*
 * Moves the dialog to page count minus 1, the last page with indexes counted from 0, then redraws
 * the preview; with 5 pages it goes to index 4.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the last page and refreshes the preview.
 */
class LastPageAction implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    LastPageAction(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.setCurrentPage(dialog, PageSetupDialog.getPageCount(dialog) - 1);
        dialog.refreshPreview();
    }
}
