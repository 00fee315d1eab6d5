/*
 * Runnable that SwingUtilities.invokeLater runs on the event dispatch thread, delivering one
 * StatusEvent to its checker's listeners.
 */
package renvelia.update;

class StateNotifier implements Runnable {
    private StatusEvent event;
    private final UpdateChecker owner;

    public StateNotifier(UpdateChecker owner, StatusEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        UpdateChecker.forwardEvent(this.owner, this.event);
    }
}
