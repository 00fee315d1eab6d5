/*
 * Cuts the secondary view's selection to the main frame's clipboard; enabled only when that view
 * exists and something is selected, which is why actionPerformed dereferences it unchecked.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Cuts the selection of the active view to the main window's clipboard.
 */
public class CutSelectionAction extends BaseCommand {

	public static CutSelectionAction INSTANCE = new CutSelectionAction("");

	private CutSelectionAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Relies on isEnabled having confirmed a view exists; the view's cut handles both
		// clipboard and removal.
		getSecondaryView().cut(QMainApp.getMainFrame().getClipboard());
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
