/*
 * Draws each ExpandableTreeNode with its FileItem's display name and an icon from ObjectTreePanel.
 * Folders of type 0 and type 1 get the expanded and collapsed icons respectively; every other node
 * gets the leaf icon.
 */
package renvelia.viewletfarm;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Class to support tree cell rendering.
 */
class TreeCellRenderer extends DefaultTreeCellRenderer {
	private final ObjectTreePanel owner;

	TreeCellRenderer(ObjectTreePanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Returns tree cell component.
	 * 
	 * @return cell component
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass call sets colors and selection state first; afterwards only the icon and
		// text are replaced.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		if (value instanceof ExpandableTreeNode) {
			ExpandableTreeNode n = (ExpandableTreeNode) value;
			// The cast requires the user object to be a FileItem.
			FileItem fi = (FileItem) n.getUserObject();
			Icon icon = ObjectTreePanel.getLeafIcon();
			if (fi.isFolder()) {
				if (fi.getFolderType() == 0) {
					icon = ObjectTreePanel.getExpandedIcon();
				} else if (fi.getFolderType() == 1) {
					icon = ObjectTreePanel.getCollapsedIcon();
				}
			}
			setIcon(icon);
			setText(fi.getDisplayName());
		}
		return this;
	}
}
