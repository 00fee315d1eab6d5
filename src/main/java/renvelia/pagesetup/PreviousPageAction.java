/*
 * Steps the page setup dialog back one page, then redraws its preview so it shows the new page.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the previous page and refreshes the preview.
 */
class PreviousPageAction implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    PreviousPageAction(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The page changes before the refresh below, so the preview draws the page that is now
        // current.
        PageSetupDialog.decrementPage(dialog);
        dialog.refreshPreview();
    }
}
