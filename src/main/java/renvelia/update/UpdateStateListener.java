/*
 * One-shot listener added by UpdateChecker.checkIfDue. It ignores the start event, unregisters
 * itself on any other state, and on state 3 passes the event's task to Updater to begin the
 * update.
 */
package renvelia.update;

class UpdateStateListener implements ProgressListener {
    private final UpdateChecker owner;

    private UpdateStateListener(UpdateChecker owner) {
        this.owner = owner;
    }

    public void handle(StatusEvent evt) {
        int s = evt.getState();
        if (s != 1) {
            this.owner.removeListener(this); // we are not interested in any
                                             // future handle calls
            if (s == 3) {
                Updater.getInstance()
                        .startUpdate(evt.getTask());
            }
        }
    }

    UpdateStateListener(UpdateChecker owner, ConstructorTag tag) {
        this(owner);
    }
}
