package renvelia.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the preview on an action.
 */
class ActionRefresher implements ActionListener {
    private final PageSetupDialog dialog;

    /**
     * @param dialog [ ]
     */
    ActionRefresher(PageSetupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e [ ]
     */
    public void actionPerformed(ActionEvent e) {
        dialog.refreshPreview();
    }
}
