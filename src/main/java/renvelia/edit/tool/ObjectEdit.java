/*
 * The edit changes nothing in the document itself. Each undo, redo or newly added edit calls
 * refreshPanel, and for undo and redo this happens after the superclass step.
 */
package renvelia.edit.tool;

import javax.swing.undo.UndoableEdit;

import renvelia.component.BasePanel;

/**
 * Keeps a panel showing the edited object up to date: it refreshes the panel
 * when it is undone or redone and, as a listener, whenever an edit is made.
 */
public class ObjectEdit extends Edit implements EditListener {

	private final BasePanel panel;

	public ObjectEdit(BasePanel panel) {
		this.panel = panel;
	}

	private void refreshPanel() {
		// A null panel is allowed, and every refresh is then skipped.
		if (panel != null) {
			panel.refresh();
			panel.repaint();
		}
	}

	public void editAdded(UndoableEdit edit) {
		refreshPanel();
	}

	public void undo() {
		super.undo();
		refreshPanel();
	}

	public void redo() {
		super.redo();
		refreshPanel();
	}
}
