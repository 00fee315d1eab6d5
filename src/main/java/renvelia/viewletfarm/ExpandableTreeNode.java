package renvelia.viewletfarm;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extension of a <code>DefaultMutableTreeNode</code> with the feature that a user object can expand to a sub tree.
 */
public class ExpandableTreeNode extends DefaultMutableTreeNode {
	private boolean expanded;

	/**
	 * Constructs a tree node.
	 * 
	 * @param userObject
	 *            user object
	 */
	public ExpandableTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * Returns <code>true</code> if the tree is expanding.
	 * 
	 * @return <code>true</code> if expanding, <code>false</code> otherwise
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets tree expanding state.
	 * 
	 * @param expanded
	 *            <code>true</code> to make the tree expand, <code>false</code>
	 *            otherwise
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
