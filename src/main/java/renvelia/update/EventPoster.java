package renvelia.update;

/**
 *
 * Description:
 * This runnable class is to post worker thread event to EventDispatch thread.
 */
class EventPoster implements Runnable {

    private ProgressEvent event;
    private final Updater owner;

    public EventPoster(Updater owner, ProgressEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        Updater.dispatch(owner, event);
    }
}
