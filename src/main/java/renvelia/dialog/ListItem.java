/*
 * Pairs a display name with a Settings object; toString returns the name, so list components
 * render it.
 */
package renvelia.dialog;

import renvelia.model.Settings;

class ListItem {

	private String name;
	private Settings shot;

	public ListItem(final String name, final Settings shot) {
		this.name = name;
		this.shot = shot;
	}

	public String getName() {
		return name;
	}

	public Settings getShot() {
		return shot;
	}

	public String toString() {
		return name;
	}
}
