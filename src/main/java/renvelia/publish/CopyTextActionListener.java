/*
 * Copies the current text of a ViewletUrlDialog's viewlet field to the system clipboard through
 * ClipboardHelper whenever the bound action fires.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.system.ClipboardHelper;

/**
 * Listens to the copy text action.
 */
class CopyTextActionListener implements ActionListener {
    private final ViewletUrlDialog dialog;
    
    CopyTextActionListener(ViewletUrlDialog owner) {
        dialog = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // The field is read at press time, so later edits are what gets copied.
        String text = ViewletUrlDialog.getViewletField(dialog).getText();
        ClipboardHelper.getInstance().copy(text);
    }
}
