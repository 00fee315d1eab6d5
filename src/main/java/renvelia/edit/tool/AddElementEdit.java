package renvelia.edit.tool;

import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;

/**
 * Adds an object to the drawing of the page shown in a page editor.
 */
public class AddElementEdit extends NodeEdit {

	public AddElementEdit(EditorPanel editor, ContainerNode element) {
		super(editor.getDocumentModel());
		addNode(element);
	}
}
