/*
 * Runnable that reads a finished LocalPublishThread's published info and error and sends them as
 * events through the PublishManager.
 */
package renvelia.publish;

/**
 * Tells the publish list's listeners, on the event thread, how the LocalPublishThread ended: the published viewlet's info (4),
 * then the end with its error or null (5).
 */
class LocalPublishDoneTask implements Runnable {

	private final LocalPublishThread thread;

	LocalPublishDoneTask(LocalPublishThread thread) {
		this.thread = thread;
	}

	public void run() {
		PublishManager manager = PublishManager.getInstance();
		QPublishedViewletInfo info = LocalPublishThread.getPublishedInfo(thread);
		// The info event is skipped when there is no info, but the end event is always sent after
		// it.
		if (info != null)
			manager.notifyListeners(new ListChange(manager, 4, info));
		manager.notifyListeners(new ListChange(manager, 5, LocalPublishThread.getError(thread)));
	}
}
