package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;

/**
 * Clears the selection of the active view.
 */
public class ReloadAction extends BaseCommand {

	public static ReloadAction INSTANCE = new ReloadAction("");

	private ReloadAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		SelectionPanel view = getSecondaryView();
		view.clearSelection();
		view.repaint();
	}

	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && !view.isSelectionEmpty();
	}
}
