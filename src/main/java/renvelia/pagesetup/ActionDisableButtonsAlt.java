/*
 * Listener that disables the dialog's to-page and from-page fields on any action, using the
 * dialog's static field accessors.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the page range fields.
 */
class ActionDisableButtonsAlt implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    ActionDisableButtonsAlt(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.getToPageField(dialog).setEnabled(false);
        PageSetupDialog.getFromPageField(dialog).setEnabled(false);
    }
}
