/*
 * Records a set of child nodes and attaches them to one parent as an undoable step. perform and
 * redo add each node in insertion order and refresh it; undo refreshes each node and then detaches
 * it, in reverse order.
 */
package renvelia.edit.tool;

import java.util.Vector;

import renvelia.document.ContainerNode;
import renvelia.document.edit.UndoRefresher;

/**
 * Puts nodes under a parent node; undo takes them out again.
 */
public class NodeEdit extends Edit {

	protected final ContainerNode parent;
	protected final Vector<ContainerNode> nodes = new Vector<ContainerNode>();

	public NodeEdit(ContainerNode parent) {
		this.parent = parent;
	}

	public void addNode(ContainerNode node) {
		// Duplicates are ignored, so perform never adds the same node to the parent twice.
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
	}

	public void removeNode(ContainerNode node) {
		nodes.remove(node);
	}

	public void perform() {
		for (ContainerNode node : nodes) {
			parent.addChild(node);
			UndoRefresher.refresh(node);
		}
	}

	public void undo() {
		super.undo();
		for (int i = nodes.size() - 1; i >= 0; i--) {
			UndoRefresher.refresh(nodes.get(i));
			parent.removeChild(nodes.get(i));
		}
	}

	public void redo() {
		super.redo();
		perform();
	}
}
