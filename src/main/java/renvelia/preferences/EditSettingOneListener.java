/*
 * On each action, copies the selected state of the GeneralPanel's first check box into the bold
 * setting of the TextStyleController singleton's font manager, but writes nothing while
 * GeneralPanel.isUpdating reports true.
 */
package renvelia.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvelia.edit.TextStyleController;

class EditSettingOneListener implements ActionListener {
    private final GeneralPanel this0;

    EditSettingOneListener(GeneralPanel generalPanel) {
        this.this0 = generalPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (!GeneralPanel.isUpdating(this.this0)) {
            TextStyleController.getInstance().getFontManager().setBold(GeneralPanel.getFirstCheckBox(this.this0).isSelected());
        }
    }
}
