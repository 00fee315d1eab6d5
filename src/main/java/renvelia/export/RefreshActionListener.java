/*
 * Asks its owning ExportDialog to recompute the summary each time the component it is attached to
 * fires an action.
 */
package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    private final ExportDialog owner;

    RefreshActionListener(ExportDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ExportDialog.refreshSummary(owner);
    }
}
