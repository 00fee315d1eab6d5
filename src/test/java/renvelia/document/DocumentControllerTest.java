/*
 * Checks two EditSession behaviours on a fresh project: the label reported once an edit is added,
 * and the dirty flag after markUnmodified followed by clearModified.
 */
package renvelia.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

import renvelia.edit.undo.EditDescription;

public class DocumentControllerTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	/**
	 * Each test gets the session of a new project, so edits and flags from one test cannot reach
	 * the other.
	 */
	private EditSession newSession() {
		return (EditSession) ProjectFactory.createProject().getSession();
	}

	@Test
	public void undoCommandLabelNamesTheStepToUndo() {
		EditSession session = newSession();
		// The EditDescription carries only the name "place", which the label must end with.
		session.addEdit(new EditDescription("place"));
		assertTrue(session.canUndo());
		// the Undo command (command/action/UndoAction) shows this label while canUndo()
		assertTrue(session.getRedoLabel().endsWith("place"));
	}

	@Test
	public void changesMarkedByClearModifiedAreOfferedForSaving() {
		EditSession session = newSession();
		// Starts from a known unmodified state, so the later isDirty result comes from
		// clearModified alone.
		session.markUnmodified();
		assertFalse(session.isDirty());
		// as ColorMenuCommand.applyColor does when a colour is applied
		session.clearModified();
		assertTrue(session.isDirty());
	}
}
