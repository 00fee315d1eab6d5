package renvelia.publish;

/**
 * Passes the result code of a publish task to its source.
 */
class ReloadTask implements Runnable {
    private final PublishTask owner;
    
    ReloadTask(PublishTask task) {
        owner = task;
    }
    
    public void run() {
        PublishTask.getSource(owner).showResult(owner.resultCode);
    }
}
