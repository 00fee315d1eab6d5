/*
 * Edit handler for in-place text editing; it can end that editing through the text style
 * controller's editor.
 */
package renvelia.edit.handler;

import renvelia.component.EditorPanel;
import renvelia.edit.EditorContainer;
import renvelia.edit.TextStyleController;

/**
 * The handler in use while the text of an object is being edited in place.
 */
public class TextEditHandler extends EditHandler {

	public TextEditHandler(EditorPanel panel) {
		super(panel);
	}

	/** Ends the text editing, keeping the text typed so far. */
	public void finishEditing() {
		EditorContainer editor = TextStyleController.getInstance().getEditor();
		// Only an editor that is editing is stopped; the panel is repainted in every case.
		if (editor != null && editor.isEditing()) {
			editor.stopEditing();
		}
		panel.repaint();
	}
}
