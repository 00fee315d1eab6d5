package renvelia.pagesetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Refreshes the preview when a field loses focus.
 */
class FocusLostRefresher extends FocusAdapter {

    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    FocusLostRefresher(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e [ ]
     */
    public void focusLost(FocusEvent e) {
        dialog.refreshPreview();
    }
}
