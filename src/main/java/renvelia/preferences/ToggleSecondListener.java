/*
 * On each action, enables or disables the ProxyPanel's auth fields through setAuthFieldsEnabledOf,
 * following whether its auth check box is selected.
 */
package renvelia.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSecondListener implements ActionListener {
    private final ProxyPanel this0;

    ToggleSecondListener(ProxyPanel proxyPanel) {
        this.this0 = proxyPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ProxyPanel.setAuthFieldsEnabledOf(this.this0, ProxyPanel.getAuthCheckBox(this.this0).isSelected());
    }
}
