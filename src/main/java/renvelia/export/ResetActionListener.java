/*
 * On an action, disables the ExportDialog's to-page and from-page fields, then recomputes the
 * summary so it reflects the change.
 */
package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

    private final ExportDialog owner;

    ResetActionListener(ExportDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ExportDialog.getToPageField(owner).setEnabled(false);
        ExportDialog.getFromPageField(owner).setEnabled(false);
        ExportDialog.refreshSummary(owner);
    }
}
