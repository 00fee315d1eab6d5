/*
 * On each action, moves the ItemCountPanel's value label to x equal to the panel's selected count
 * and y of zero, through Component.setLocation.
 */
package renvelia.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocationListener implements ActionListener {
    private final ItemCountPanel this0;

    LocationListener(ItemCountPanel itemCountPanel) {
        this.this0 = itemCountPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ItemCountPanel.getValueLabel(this.this0).setLocation(this.this0.getSelectedCount(), 0);
    }
}
