/*
 * Holds nothing but its name. The inherited AbstractUndoableEdit undo and redo leave the document
 * alone, so the name is its only effect.
 */
package renvelia.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An edit that changes nothing and only names the step it ends: added last
 * to a compound edit, it gives the step its undo and redo label.
 */
public class EditDescription extends AbstractUndoableEdit {

	private final String name;

	public EditDescription(String name) {
		this.name = name;
	}

	public String getPresentationName() {
		return name;
	}
}
