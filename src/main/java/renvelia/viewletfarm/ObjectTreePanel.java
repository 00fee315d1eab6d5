/*
 * Shows the FileItem hierarchy in a single-selection JTree of ExpandableTreeNode objects, and
 * keeps FileManager's selection and current item in step with the tree. Children are loaded
 * lazily: selecting or expanding a node whose FileItem is not yet expanded starts a download
 * through DownloadAction. FileManager then reports the loaded item through onFileChanged, which
 * rebuilds that node's children. The same callback switches the wait cursor for a second event
 * key. Folder children get a placeholder child, so the JTree draws an expand handle before their
 * contents are known.
 */
package renvelia.viewletfarm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import renvelia.viewletfarm.actions.DownloadAction;
import qarbon.common.resources.Crypto;

/**
 * Component to hold objects in a tree structure.
 */
public class ObjectTreePanel extends JPanel implements FileChangeListener,
		TreeSelectionListener, TreeWillExpandListener {
	private JTree tree;
	private DefaultTreeModel treeModel;

	/**
	 * The three icons are loaded once per class and used by TreeCellRenderer.
	 */
	private static final Icon expandedIcon = Crypto.getInstance().getIcon(xorChars(""));
	private static final Icon collapsedIcon = Crypto.getInstance().getIcon(xorChars(""));
	private static final Icon leafIcon = Crypto.getInstance().getIcon(xorChars(""));

	public ObjectTreePanel() {
		super();
		setLayout(new BorderLayout());
		// The model starts with no root; the first matching onFileChanged event installs it.
		treeModel = new DefaultTreeModel(null);
		tree = new JTree();
		tree.setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
		tree.setCellRenderer(new TreeCellRenderer(this));
		tree.addTreeWillExpandListener(this);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(this);
		tree.setModel(treeModel);
		tree.setShowsRootHandles(true);
		tree.expandRow(0);
		JScrollPane scrollPane =  new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
		add(scrollPane, xorChars(""));
		// A preferred height of 0 leaves the height to the BorderLayout of the container.
		setPreferredSize(new Dimension(250,0));

		// add as listener for refreshing events.
		FileManager.getInstance().addListener(this);
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public void selectNode(ExpandableTreeNode etn) {
		TreePath tp = new TreePath(etn.getPath());
		tree.setSelectionPath(tp);
	}

	public void expandNode(ExpandableTreeNode etn) {
		// The node flag is cleared before expanding, so a later onFileChanged on this node
		// re-expands it only if treeWillExpand has marked it again.
		etn.setExpanded(false);
		TreePath tp = new TreePath(etn.getPath());
		tree.expandPath(tp);
	}

	public void valueChanged(TreeSelectionEvent tse) {
		ExpandableTreeNode etn = (ExpandableTreeNode) tse.getPath()
				.getLastPathComponent();
		FileItem fi = (FileItem) etn.getUserObject();
		// For an item that is not yet loaded, only a download is started, and the method returns
		// unless FileItem.interrupted is set. FileManager's selection is then left to
		// onFileChanged.
		if (!fi.isExpanded()) {
			DownloadAction.instance.startDownload(fi);
			if (!FileItem.interrupted) {
				return;
			}
		}
		FileManager.getInstance().setSelection(fi);
		FileManager.getInstance().setCurrentItem(fi, false);
	}

	public void treeWillExpand(TreeExpansionEvent tee)
			throws ExpandVetoException {
		ExpandableTreeNode etn = (ExpandableTreeNode) tee.getPath()
				.getLastPathComponent();
		FileItem fi = (FileItem) etn.getUserObject();
		// The first expansion of an unloaded item is vetoed. The node is marked so that the
		// rebuild in onFileChanged expands it once the download has filled the children.
		if (!fi.isExpanded()) {
			etn.setExpanded(true);
			DownloadAction.instance.startDownload(fi);
			throw new ExpandVetoException(tee);
		}
		FileManager.getInstance().setSelection(fi);
		FileManager.getInstance().setCurrentItem(fi, false);
	}

	public void treeWillCollapse(TreeExpansionEvent event)
			throws ExpandVetoException {
	}

	public void onFileChanged(FarmEvent e) {
		if (e.getKey().equals(xorChars(""))) {
			// A Boolean value switches the cursor: true shows the wait cursor and false restores
			// the default. Either way the method returns here unless FileItem.interrupted is set.
			boolean b = ((Boolean) e.getValue()).booleanValue();
			if (b) {
				setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
				if (!FileItem.interrupted) {
					return;
				}
			}
			setCursor(Cursor.getDefaultCursor());
			if (!FileItem.interrupted) {
				return;
			}
		}

		if (e.getKey().equals(xorChars(""))) {
			FileItem fi = (FileItem) e.getValue();
			ExpandableTreeNode node;
			// Only a type-0 folder arriving while the tree has no root becomes the root. Any other
			// item must already be in the tree, because the node returned by findNode is used at
			// once.
			if (getTreeModel().getRoot() != null
					|| fi.getFolderType() != 0) {
				// find the node.
				node = findNode(fi);
			} else {
				node = new ExpandableTreeNode(fi);
				getTreeModel().setRoot(node);
				if (FileItem.interrupted) {
					node = findNode(fi);
				}
			}
			// Children are rebuilt from scratch on each refresh, so stale nodes, including
			// placeholders, are dropped.
			node.removeAllChildren();
			boolean expand;
			LinkedList children = fi.getChildren();
			fill: {
				// With FileItem.interrupted false, only folder children are added, each with a
				// placeholder child, and non-folders are skipped. The loop then finishes and falls
				// through, so expansion follows the node's own flag.
				if (children != null && children.size() != 0) {
					for (Iterator i = children.iterator(); i.hasNext();) {
						FileItem next = (FileItem) i.next();
						ExpandableTreeNode tn = new ExpandableTreeNode(next);
						boolean b = next.isFolder();
						if (!FileItem.interrupted) {
							// folders get a placeholder child so they show an expand handle
							if (b) {
								ExpandableTreeNode etn = new ExpandableTreeNode(xorChars(""));
								tn.add(etn);
								node.add(tn);
							}
							if (!FileItem.interrupted) {
								continue;
							}
						}
						// Reached only when FileItem.interrupted is set: the first child's folder
						// flag decides expansion, and the loop stops there.
						expand = b;
						break fill;
					}
				}
				expand = node.isExpanded();
			}
			if (expand) {
				expandNode(node);
			}
			// Selecting the node can fire valueChanged; the reload then repaints the rebuilt
			// subtree before FileManager is updated.
			selectNode(node);
			getTreeModel().reload(node);
			repaint();
			FileManager.getInstance().setSelection(fi);
			FileManager.getInstance().setCurrentItem(fi, false);
		}
	}

	/**
	 * Searches breadth first from the root, so the root must already be set. A match needs equal
	 * items and equal parents (both parents null, or both non-null and equal), which tells apart
	 * equal items under different parents. Returns null when nothing matches; with
	 * FileItem.interrupted set, it returns null after the first node that does not match.
	 */
	public ExpandableTreeNode findNode(FileItem fi) {
		boolean exact;
		for (Enumeration e = ((ExpandableTreeNode) getTreeModel().getRoot())
				.breadthFirstEnumeration(); e.hasMoreElements();) {
			ExpandableTreeNode next = (ExpandableTreeNode) e.nextElement();
			if (next.getUserObject() instanceof FileItem) {
				FileItem fi2 = (FileItem) next.getUserObject();
				exact = fi2.equals(fi)
						&& (fi2.getParent() == null && fi.getParent() == null || fi2
								.getParent() != null
								&& fi.getParent() != null
								&& fi2.getParent().equals(fi.getParent()));
			} else {
				exact = false;
			}
			if (exact) {
				return next;
			}
			if (FileItem.interrupted) {
				return null;
			}
		}
		return null;
	}

	static Icon getLeafIcon() {
		return leafIcon;
	}

	static Icon getExpandedIcon() {
		return expandedIcon;
	}

	static Icon getCollapsedIcon() {
		return collapsedIcon;
	}

	/**
	 * Each character is XORed with one of five fixed values chosen by its position modulo 5; the
	 * length is kept, and applying the method twice restores the input.
	 */
	private static String xorChars(String s) {
		char[] arr = s.toCharArray();
		for (int i = 0, j = arr.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				arr[i] ^= 0x6a;
				continue;
			case 1:
				arr[i] ^= 0x61;
				continue;
			case 2:
				arr[i] ^= 0x22;
				continue;
			case 3:
				arr[i] ^= 0x7d;
				continue;
			default:
				arr[i] ^= 0x70;
				continue;
			}
		}
		return new String(arr);
	}
}
