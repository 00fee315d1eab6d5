/*
 * Action listener that disables the owning ScheduleDialog's action combo, which it reaches through
 * the static getActionCombo accessor.
 */
package renvelia.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableListener implements ActionListener {

    private final ScheduleDialog owner;

    DisableListener(ScheduleDialog owner_) {
        owner = owner_;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent evt) {
        ScheduleDialog.getActionCombo (owner).setEnabled (false);
    }
}
