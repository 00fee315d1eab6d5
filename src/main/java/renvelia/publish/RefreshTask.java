package renvelia.publish;

/**
 * A task that is posted to the event queue to let the quota thread deliver its result.
 */
class RefreshTask implements Runnable {
    private final QuotaCheckThread owner;
    
    RefreshTask(QuotaCheckThread thread) {
        owner = thread;
    }
    
    public void run() {
        owner.deliver();
    }
}
