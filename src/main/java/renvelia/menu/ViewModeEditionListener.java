/*
 * On an edition change, clears the ViewModeMenu instance through setInstance(null) so it can be
 * built again.
 */
package renvelia.menu;

import renvelia.license.EditionListener;

/**
 * Drops the view mode tool bar when the edition changes, so that it is built again
 * with the buttons of the new edition.
 */
class ViewModeEditionListener implements EditionListener {
	public void editionChanged() {
		ViewModeMenu.setInstance(null);
	}
}
