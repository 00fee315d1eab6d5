/*
 * Listener that disables the dialog's to-page and from-page fields when its action fires, reaching
 * them through the dialog's static accessors.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the page range fields.
 */
class ActionDisableButtons implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    ActionDisableButtons(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param evt [ ]
     */
    public void actionPerformed(ActionEvent evt) {
        PageSetupDialog.getToPageField(dialog).setEnabled(false);
        PageSetupDialog.getFromPageField(dialog).setEnabled(false);
    }
}
