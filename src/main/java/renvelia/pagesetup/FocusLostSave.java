package renvelia.pagesetup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Clamps the page fields and refreshes the preview when a field loses focus.
 */
class FocusLostSave extends FocusAdapter {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    FocusLostSave(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e [ ]
     */
    public void focusLost(FocusEvent e) {
        PageSetupDialog.applyPageFieldClamp(dialog);
        dialog.refreshPreview();
    }
}
