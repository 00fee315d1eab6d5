package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Deletes the selection of the active view.
 */
public class StopAction extends BaseCommand {

	public static StopAction INSTANCE = new StopAction("");

	private StopAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		getSecondaryView().updateTree();
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
