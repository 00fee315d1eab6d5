/*
 * Copies the secondary view's selection to the main frame's clipboard; enabled only when that view
 * exists and something is selected, which is why actionPerformed dereferences it unchecked.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Copies the selection of the active view to the main window's clipboard.
 */
public class CopySelectionAction extends BaseCommand {

	public static CopySelectionAction INSTANCE = new CopySelectionAction("");

	private CopySelectionAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Relies on isEnabled having confirmed a view exists; copy does not change the selection
		// here.
		getSecondaryView().copy(QMainApp.getMainFrame().getClipboard());
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
