/*
 * Holds one editor panel and passes each edit given to it to that panel's document controller.
 */
package renvelia.edit.handler;

import javax.swing.undo.UndoableEdit;

import renvelia.component.EditorPanel;
import renvelia.document.DocumentController;

/**
 * Connects the edit manager to a page editor: the edits the manager commits
 * go into the undo history of the editor's document.
 */
public class EditHandler {

	protected final EditorPanel panel;

	public EditHandler(EditorPanel panel) {
		this.panel = panel;
	}

	public EditorPanel getPanel() {
		return panel;
	}

	public void addEdit(UndoableEdit edit) {
		// With no document the edit is dropped without notice.
		DocumentController document = panel.getTree();
		if (document != null) {
			document.addEdit(edit);
		}
	}
}
