/*
 * Base for commands that act on the nodes selected in the current editor. actionPerformed walks
 * the selection and lets the subclass's applyEdit reposition each node inside the editor's owner.
 * It wraps one MoveEdit per node in a single CompoundEdit and registers that with the main frame's
 * undo manager.
 */
package renvelia.command.edit;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.edit.MoveEdit;

public abstract class SelectionEditAction extends BaseCommand {

	protected SelectionEditAction(String n, String t) {
		super(n, t);
	}

	protected abstract void applyEdit(ContainerNode parent, ContainerNode child);

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean resume = NudgeAction.stopRequested;

		if (!isEnabled())
			return;

		EditorPanel p = QMainApp.getMainFrame().getCurrentEditor();
		Iterator it = p.getSelection().iterator();
		CompoundEdit edit = new CompoundEdit();
		ContainerNode root = p.getOwner();

		while (it.hasNext()) {
			ContainerNode node = (ContainerNode) it.next();
			// The index is read before applyEdit, so MoveEdit receives the node's position from
			// before the move.
			int index = root.indexOfChild(node);
			applyEdit(root, node);
			edit.addEdit(new MoveEdit(root, node, index));

			if (resume)
				return;

			if (resume)
				break;
		}
		// Closing the compound edit lets the undo manager handle all of the per-node moves as one
		// edit.
		edit.end();

		QMainApp.getMainFrame().getUndoManager().addUndoableEdit((UndoableEdit) edit);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
