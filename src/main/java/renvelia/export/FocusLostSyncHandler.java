/*
 * On focus loss, runs ExportDialog.clampRange before refreshSummary for the owning dialog, so the
 * refresh sees the clamped state.
 */
package renvelia.export;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostSyncHandler extends FocusAdapter {
	private final ExportDialog owner;

	FocusLostSyncHandler(ExportDialog owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent fe) {
		ExportDialog.clampRange(owner);
		ExportDialog.refreshSummary(owner);
	}

}
