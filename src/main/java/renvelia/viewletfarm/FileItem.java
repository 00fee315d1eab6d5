/*
 * Wraps a QVFFileInfo as a node of a tree: each item knows its parent and a lazily created child
 * list, and most getters pass straight through to the info. addChild sets the parent link. The
 * account an item belongs to is found by walking parent links up to the first PublishedItem, and
 * the import, checkout and equality rules all depend on that walk. A null child list means not
 * loaded, which differs from a loaded empty list.
 */
package renvelia.viewletfarm;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * An entry of the farm's file tree: a file or a folder of the farm, described by the
 * {@link QVFFileInfo} the server sent, with its parent and its loaded children.
 */
public class FileItem {

	public static boolean interrupted = false;
	public static boolean fallThrough = false;

	/**
	 * Folders come before files, and within each group names compare ignoring case, so "b.txt" and
	 * "A.txt" sort as A.txt, b.txt, after any folder.
	 */
	private static final Comparator CHILD_ORDER = new Comparator() {
		public int compare(Object a, Object b) {
			FileItem first = (FileItem) a;
			FileItem second = (FileItem) b;
			if (first.isFolder() != second.isFolder())
				return first.isFolder() ? -1 : 1;
			return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
		}
	};

	/**
	 * Not final, because setInfo replaces it when the server sends a newer description; the node
	 * keeps its place in the tree.
	 */
	private QVFFileInfo info;
	private FileItem parent;
	/**
	 * Null until the first addChild, and set back to null by clearChildren to mark the children as
	 * not loaded.
	 */
	private LinkedList children;
	private boolean expanded;

	public FileItem(QVFFileInfo info) {
		this.info = info;
	}

	public QVFFileInfo getInfo() {
		return info;
	}

	void setInfo(QVFFileInfo info) {
		this.info = info;
	}

	public int getId() {
		return info.getId();
	}

	public boolean isFolder() {
		return info.isFolder();
	}

	public boolean isFile() {
		return !info.isFolder();
	}

	public int getFolderType() {
		return info.getFolderType();
	}

	/**
	 * Whether files can be imported into this item: any folder of an account (the root holds accounts only).
	 */
	public boolean isSpecialFolder() {
		// Walks up the parents, so an account counts itself, while the root and any item not yet
		// under an account give false.
		return isFolder() && getPublishedAncestor() != null;
	}

	public String getDisplayName() {
		return info.getName();
	}

	public String getDisplayTitle() {
		return info.getTitle();
	}

	public String getDescription() {
		return info.getDescription();
	}

	public int getSizeKb() {
		return info.getSizeKb();
	}

	public double getVersion() {
		return info.getVersion();
	}

	public Date getModifiedDate() {
		return info.getModifiedDate();
	}

	public Hashtable getAttributes() {
		return info.getAttributes();
	}

	public boolean isCheckedOut() {
		return info.isCheckedOut();
	}

	public String getCheckedOutTo() {
		return info.getCheckedOutTo();
	}

	/**
	 * Whether the file is checked out to the user of the account it belongs to.
	 */
	public boolean isCheckedOutByMe() {
		PublishedItem account = getPublishedAncestor();
		// Gives false for the root or any item outside an account. The user names are compared
		// ignoring case.
		return isCheckedOut() && account != null
				&& info.getCheckedOutTo().equalsIgnoreCase(account.getPublishedFile().getUserName());
	}

	public boolean isUploadable() {
		return isCheckedOutByMe();
	}

	/**
	 * The local copy of a checked out file, or null when the file has no local folder.
	 */
	public File getFile() {
		// A null or empty folder name both mean there is no local copy; otherwise the file name is
		// joined to that folder.
		if (info.getCheckedOutDir() == null || info.getCheckedOutDir().length() == 0)
			return null;
		return new File(info.getCheckedOutDir(), info.getName());
	}

	public boolean exists2() {
		File file = getFile();
		// True only when the local copy is present and is a regular file, not a folder.
		return file != null && file.isFile();
	}

	public Icon getIcon() {
		if (!isFolder())
			return ObjectTreePanel.getLeafIcon();
		// Folder type 0 gets the expanded icon and any other type the collapsed one; account items
		// are created with type 1.
		return getFolderType() == 0 ? ObjectTreePanel.getExpandedIcon() : ObjectTreePanel.getCollapsedIcon();
	}

	public FileItem getParent() {
		return parent;
	}

	/**
	 * The account item this item belongs to, itself for an account, null for the root.
	 */
	public PublishedItem getPublishedAncestor() {
		FileItem item = this;
		// The walk starts at this item itself, so an account returns itself, and the root, having
		// no PublishedItem above it, returns null.
		while (item != null && !(item instanceof PublishedItem))
			item = item.parent;
		return (PublishedItem) item;
	}

	/**
	 * The loaded children, or null when they have not been loaded.
	 */
	public LinkedList getChildren() {
		// The list itself is returned, so a caller that changes it changes the tree.
		return children;
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public void addChild(FileItem child) {
		if (children == null)
			children = new LinkedList();
		// The child's parent link is overwritten before the append; any entry for it in a former
		// parent's list is not removed here.
		child.parent = this;
		children.add(child);
	}

	boolean removeChild(FileItem child) {
		// Returns false when no children are loaded or the child is not among them. Matching uses
		// equals, so another object with an equal info under the same account also matches. The
		// parent link is left as it was.
		return children != null && children.remove(child);
	}

	/**
	 * Forgets the loaded children, so that they are loaded again when needed.
	 */
	public void clearChildren() {
		children = null;
	}

	public void sortChildren() {
		// Sorting is left to callers such as FileManager.addChildItem; addChild alone appends at
		// the end.
		if (children != null)
			Collections.sort(children, CHILD_ORDER);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FileItem))
			return false;
		FileItem other = (FileItem) o;
		// Two items are equal when their infos are equal and they sit under the same account
		// object, so the same server entry reached through two accounts stays distinct.
		return info.equals(other.info) && getPublishedAncestor() == other.getPublishedAncestor();
	}

	public int hashCode() {
		// Folders hash by their folder tag and files by id; equal items must give the same value,
		// so equal infos must agree on these fields.
		return info.isFolder() ? info.getFolderTag().hashCode() : info.getId();
	}

	public String toString() {
		return getDisplayName();
	}
}
