/*
 * Whenever the watched component loses focus, calls ExportDialog.clampRange and then
 * refreshSummary for the owning dialog, in that order.
 */
package renvelia.export;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostOwnerHandler extends FocusAdapter {
	private final ExportDialog owner;

	FocusLostOwnerHandler(ExportDialog owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent fe) {
		ExportDialog.clampRange(owner);
		ExportDialog.refreshSummary(owner);
	}

}
