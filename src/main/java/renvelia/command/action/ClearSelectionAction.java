/*
 * Clears the selection of the secondary view and repaints it; available only when that view exists
 * and has a non-empty selection, which actionPerformed relies on via isEnabled.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Clears the selection of the active view.
 */
public class ClearSelectionAction extends BaseCommand {

	public static ClearSelectionAction INSTANCE = new ClearSelectionAction("");

	private ClearSelectionAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Not null-checked here; the isEnabled guard depends on isAvailable having seen a view.
		SelectionPanel view = getSecondaryView();
		view.clearSelection();
		view.repaint();
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
