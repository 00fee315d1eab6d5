/*
 * Pastes clipboard contents into the secondary view: the main frame's clipboard must hold a Vector
 * under QClipboardSelection.flavor, whose items pass through view.cloneItems and are inserted into
 * the view's owner node at its current index through the view's tree.
 */
package renvelia.command.action;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.QClipboardSelection;
import renvelia.component.SelectionPanel;

import qarbon.common.exception.QExceptionManager;

/**
 * Pastes copies of the items on the main window's clipboard into the active
 * view, at its current index.
 */
public class PasteItemsAction extends BaseCommand {

	public static PasteItemsAction INSTANCE = new PasteItemsAction("");

	private PasteItemsAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		SelectionPanel view = getSecondaryView();
		// Enablement already required non-null contents, so this is not re-checked.
		Transferable contents = QMainApp.getMainFrame().getClipboard().getContents(this);
		try {
			// A missing flavor, a wrong type or an insert failure are all passed to
			// QExceptionManager, and nothing is inserted.
			Vector items = (Vector) contents.getTransferData(QClipboardSelection.flavor);
			view.getTree().insertNodesAt(view.getOwner(), view.cloneItems(items), view.getCurrentIndex());
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
		}
	}

	/**
	 * Delegates to refreshState so clipboard changes can update enablement.
	 */
	public void updateState() {
		refreshState();
	}

	/**
	 * Requires a view, its tree and non-null clipboard contents; the data flavor is checked only
	 * when pasting.
	 */
	public boolean isAvailable() {
		SelectionPanel view = getSecondaryView();
		return view != null && view.getTree() != null
				&& QMainApp.getMainFrame().getClipboard().getContents(this) != null;
	}
}
