/*
 * Builds the top node of the farm tree from the publish manager's entries: each DialogEntry
 * becomes a PublishedItem child, and the children are then sorted and the root expanded. Children
 * are filled in the constructor, and again by getChildren when none are held. A listener holding
 * this root is registered with the publish manager.
 */
package renvelia.viewletfarm;

import java.util.Iterator;
import java.util.LinkedList;

import renvelia.publish.DialogEntry;
import renvelia.publish.PublishManager;

/**
 * The root of the farm tree: its children are the farm accounts of the publish list, rebuilt when the list changes.
 */
public class RootItem extends FileItem {

	RootItem() {
		super(createInfo());
		PublishManager.getInstance().addListener(new PublishListener(this));
		refresh(this);
	}

	private static QVFFileInfo createInfo() {
		QVFFileInfo info = new QVFFileInfo();
		info.setFolder(true);
		info.setFolderType(0);
		return info;
	}

	/**
	 * Forgets the account items; they are made again from the publish list.
	 */
	public void invalidate() {
		clearChildren();
	}

	public LinkedList getChildren() {
		if (super.getChildren() == null)
			refresh(this);
		return super.getChildren();
	}

	/**
	 * Returns at once when the root already has children, so calling it twice never adds the same
	 * accounts twice. Entries that are not DialogEntry are skipped.
	 */
	public static void refresh(RootItem root) {
		if (root.getChildCount() != 0)
			return;
		for (Iterator i = PublishManager.getInstance().getItems().iterator(); i.hasNext();) {
			Object item = i.next();
			if (item instanceof DialogEntry)
				root.addChild(new PublishedItem((DialogEntry) item));
		}
		root.sortChildren();
		root.setExpanded(true);
	}
}
