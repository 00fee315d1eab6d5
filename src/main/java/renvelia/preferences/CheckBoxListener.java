/*
 * On each action event, reads whether the RetryPanel's enable check box is selected and passes
 * that flag to the panel's setCountEnabled.
 */
package renvelia.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
    private final RetryPanel this0;

    CheckBoxListener(RetryPanel retryPanel) {
        this.this0 = retryPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.this0.setCountEnabled(RetryPanel.getEnableCheckBox(this.this0).isSelected());
    }
}
