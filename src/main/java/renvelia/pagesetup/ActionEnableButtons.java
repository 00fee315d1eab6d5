/*
 * Listener that enables the dialog's to-page and from-page fields on any action, through the
 * dialog's static accessors.
 */
package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the page range fields.
 */
class ActionEnableButtons implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    ActionEnableButtons(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.getToPageField(dialog).setEnabled(true);
        PageSetupDialog.getFromPageField(dialog).setEnabled(true);
    }
}
