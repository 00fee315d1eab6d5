/*
 * Action listener that re-enables the owning ScheduleDialog's action combo through the static
 * getActionCombo accessor on each action.
 */
package renvelia.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableListener implements ActionListener {

    private final ScheduleDialog owner;

    EnableListener(ScheduleDialog owner_) {
        owner = owner_;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent evt) {
        ScheduleDialog.getActionCombo (owner).setEnabled (true);
    }
}
