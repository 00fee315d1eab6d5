/*
 * Checks NodeEdit inside a Swing CompoundEdit, and the EditManager stack of pending edits under
 * undoEdit and commit.
 */
package renvelia.edit.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.undo.CompoundEdit;

import org.junit.Test;

import renvelia.document.ContainerNode;
import renvelia.edit.undo.EditDescription;

public class NodeEditUndoTest {

	@Test
	public void undoTakesTheNodeOutAndRedoPutsItBack() {
		ContainerNode parent = new ContainerNode();
		ContainerNode child = new ContainerNode();
		NodeEdit edit = new NodeEdit(parent);
		edit.addNode(child);
		// perform adds child to parent before the edit is recorded, so undo has a node to take
		// out.
		edit.perform();

		CompoundEdit step = new CompoundEdit();
		step.addEdit(edit);
		// CompoundEdit takes its presentation name from its last edit, so "place" comes from this
		// entry.
		step.addEdit(new EditDescription("place"));
		// CompoundEdit allows undo and redo only after end has closed it.
		step.end();
		assertEquals("place", step.getPresentationName());

		step.undo();
		assertEquals(0, parent.getChildCount());
		step.redo();
		assertEquals(1, parent.getChildCount());
		// Redo must restore the parent link as well as the child count.
		assertSame(parent, child.getParent());
	}

	@Test
	public void undoEditTakesBackOnlyTheLastPendingEdit() {
		// EditManager is a shared instance; the commit at the end also clears this test's edits
		// before other tests use it.
		EditManager manager = EditManager.getInstance();
		ContainerNode parent = new ContainerNode();
		NodeEdit first = new NodeEdit(parent);
		first.addNode(new ContainerNode());
		NodeEdit second = new NodeEdit(parent);
		second.addNode(new ContainerNode());
		manager.execute(first);
		manager.execute(second);
		assertSame(second, manager.getCurrentEdit());

		// Only second is undone, which leaves first's node under parent.
		manager.undoEdit();
		assertEquals(1, parent.getChildCount());
		assertSame(first, manager.peekEdit());
		// commit empties the pending edits, so there is nothing left to peek at.
		manager.commit();
		assertNull(manager.peekEdit());
	}
}
