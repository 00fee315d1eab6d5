/*
 * Sets the dialog's current page to 0 and redraws the preview; page indexes count from 0, so this
 * is the first page.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the first page and refreshes the preview.
 */
class FirstPageAction implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    FirstPageAction(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.setCurrentPage(dialog, 0);
        dialog.refreshPreview();
    }
}
