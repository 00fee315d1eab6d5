/*
 * On each action, enables or disables the ProxyPanel's host fields through setHostFieldsEnabledOf,
 * following whether its use-proxy check box is selected.
 */
package renvelia.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFirstListener implements ActionListener {
    private final ProxyPanel this0;

    ToggleFirstListener(ProxyPanel proxyPanel) {
        this.this0 = proxyPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ProxyPanel.setHostFieldsEnabledOf(this.this0, ProxyPanel.getUseProxyCheckBox(this.this0).isSelected());
    }
}
