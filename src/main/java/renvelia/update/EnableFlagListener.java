/*
 * Action listener that calls ScheduleDialog.setBusy with true on its stored owner each time it
 * fires, ignoring the event.
 */
package renvelia.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableFlagListener implements ActionListener {

    private final ScheduleDialog owner;

    EnableFlagListener(ScheduleDialog owner_) {
        owner = owner_;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent evt) {
        ScheduleDialog.setBusy (owner, true);
    }
}
