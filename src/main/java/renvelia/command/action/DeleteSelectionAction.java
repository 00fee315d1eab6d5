/*
 * Deletes the selection of the secondary view; enabled only when that view exists with a non-empty
 * selection, so actionPerformed can call it unchecked.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Deletes the selection of the active view.
 */
public class DeleteSelectionAction extends BaseCommand {

	public static DeleteSelectionAction INSTANCE = new DeleteSelectionAction("");

	private DeleteSelectionAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Relies on isEnabled having confirmed a view exists.
		getSecondaryView().deleteSelection();
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
