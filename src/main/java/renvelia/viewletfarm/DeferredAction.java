/*
 * A Runnable that passes the panel's own isBottomVisible value back to setBottomVisible, so that
 * setter runs again at the time this is run.
 */
package renvelia.viewletfarm;

/**
 * Applies the panel's saved divider position once the refreshed panel has been laid out.
 */
class DeferredAction implements Runnable {

	private final ViewletFarmPanel panel;

	DeferredAction(ViewletFarmPanel panel) {
		this.panel = panel;
	}

	public void run() {
		panel.setBottomVisible(panel.isBottomVisible());
	}
}
