/*
 * Sets the owning SpinnerButton's icon to its current spinner frame when run.
 */
package renvelia.ui;

class IconUpdater implements Runnable {
	
	private final SpinnerButton owner;
	
	IconUpdater(SpinnerButton owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.setIcon(SpinnerButton.getCurrentIcon(owner));
	}

}
