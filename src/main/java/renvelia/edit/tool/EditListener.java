package renvelia.edit.tool;

import javax.swing.undo.UndoableEdit;

/**
 * Told about every edit handed to the edit manager.
 */
public interface EditListener {

	void editAdded(UndoableEdit edit);
}
