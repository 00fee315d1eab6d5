/*
 * On any action, has the owning ExportDialog recompute its summary; it keeps no state beyond that
 * dialog reference.
 */
package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {

    private final ExportDialog owner;

    UpdateActionListener(ExportDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ExportDialog.refreshSummary(owner);
    }
}
