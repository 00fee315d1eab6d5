/*
 * Holds the farm's shared state in one lazily created instance: a lazily made RootItem, the
 * current item, the selection list and a read-only flag. Each setter stores its value and then
 * calls fireEvent, which hands one FarmEvent with a key and the new value to each
 * FileChangeListener in turn, on the calling thread. Tree edits work relative to the current item:
 * addChildItem adds under it and syncInfos refreshes its children, while removeItems unlinks items
 * from whatever parent each has.
 */
package renvelia.viewletfarm;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import renvelia.publish.PublishManager;

/**
 * The farm's state shared by its panels and actions: the tree of items, the current item, the selection and the
 * busy state while a farm task runs. Listeners hear of each change through a {@link FarmEvent}.
 */
public class FileManager {

	/**
	 * Listeners compare an event's key against these names, which are aliases of FarmEvent's
	 * constants.
	 */
	public static final String BUSY = FarmEvent.EVENT_TYPE_A;
	public static final String CURRENT_ITEM = FarmEvent.EVENT_TYPE_B;
	public static final String SELECTION = FarmEvent.EVENT_TYPE_C;
	public static final String ITEMS_REMOVED = FarmEvent.EVENT_TYPE_D;
	public static final String ITEM_ADDED = FarmEvent.EVENT_TYPE_E;
	public static final String ITEMS_UPDATED = FarmEvent.EVENT_TYPE_F;

	/**
	 * Created by the first getInstance call; the null check and the assignment are not
	 * synchronised.
	 */
	private static FileManager instance;

	private final Vector listeners = new Vector();
	private RootItem rootItem;
	private FileItem currentItem;
	/**
	 * Null until the first setSelection call, and getSelection returns it as is.
	 */
	private LinkedList selection;
	private boolean readOnly;

	public static FileManager getInstance() {
		if (instance == null)
			instance = new FileManager();
		return instance;
	}

	public void addListener(FileChangeListener listener) {
		listeners.add(listener);
	}

	private void fireEvent(String key, Object value) {
		FarmEvent event = new FarmEvent(this, key, value);
		// Listeners are copied to an array first, so a listener added during an event does not
		// disturb this loop and hears only later events.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((FileChangeListener) all[i]).onFileChanged(event);
	}

	/**
	 * The farm is offered when the publish list holds a farm account.
	 */
	public boolean isPreferenceSet() {
		// Asks PublishManager each time whether it holds child items, so the answer always follows
		// the current publish list.
		return PublishManager.getInstance().hasChildItems();
	}

	public boolean isEnabled() {
		return isPreferenceSet();
	}

	public RootItem getRootItem() {
		if (rootItem == null)
			rootItem = new RootItem();
		return rootItem;
	}

	public FileItem getCurrentItem() {
		// With no current item, the root becomes current without any event being fired.
		if (currentItem == null)
			currentItem = getRootItem();
		return currentItem;
	}

	public void setCurrentItem(FileItem item) {
		setCurrentItem(item, true);
	}

	/**
	 * Makes the item the current one; with select, it becomes the selection too.
	 */
	public void setCurrentItem(FileItem item, boolean select) {
		// The CURRENT_ITEM event fires before the selection changes, so its listeners still see
		// the old selection.
		currentItem = item;
		fireEvent(CURRENT_ITEM, item);
		if (select)
			setSelection(item);
	}

	public LinkedList getSelection() {
		return selection;
	}

	public void setSelection(LinkedList items) {
		// The list is stored as given, not copied, and listeners receive that same list.
		selection = items;
		fireEvent(SELECTION, items);
	}

	public void setSelection(FileItem item) {
		// A single item becomes a one-element list, so the selection is always a list; a null item
		// gives a list holding null.
		LinkedList items = new LinkedList();
		items.add(item);
		setSelection(items);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Marks the farm busy while a task talks to the server; actions are off meanwhile.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		fireEvent(BUSY, Boolean.valueOf(readOnly));
	}

	/**
	 * Adds a newly uploaded item to the current item.
	 */
	public void addChildItem(FileItem item) {
		// The item goes under whatever item is current when this is called, and the sort keeps
		// folders first.
		FileItem parent = getCurrentItem();
		parent.addChild(item);
		parent.sortChildren();
		fireEvent(ITEM_ADDED, item);
	}

	/**
	 * Takes deleted items out of the tree.
	 */
	public void removeItems(LinkedList items) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			FileItem item = (FileItem) i.next();
			// Items with no parent, such as the root, are skipped; removeChild leaves each item's
			// parent link as it was.
			if (item.getParent() != null)
				item.getParent().removeChild(item);
		}
		// Listeners get the list that was passed in, including any items that had no parent.
		fireEvent(ITEMS_REMOVED, items);
	}

	/**
	 * Replaces the descriptions of the current item's children with the ones the server sent back.
	 */
	public void syncInfos(QVFFileInfo[] infos) {
		LinkedList updated = new LinkedList();
		LinkedList children = getCurrentItem().getChildren();
		// With no reply or no loaded children nothing is updated, but ITEMS_UPDATED still fires
		// with an empty list.
		if (infos != null && children != null) {
			for (int i = 0; i < infos.length; i++) {
				for (Iterator j = children.iterator(); j.hasNext();) {
					FileItem child = (FileItem) j.next();
					// Matching uses QVFFileInfo.equals, and the new info replaces the old one it
					// equals; a child matched by several infos is listed once per match.
					if (child.getInfo().equals(infos[i])) {
						child.setInfo(infos[i]);
						updated.add(child);
					}
				}
			}
		}
		fireEvent(ITEMS_UPDATED, updated);
	}

	public void handleException(Exception e) {
		// Other exceptions are wrapped in an AppException so that ErrorDialog receives one type;
		// the dialog is shown over the farm panel's frame.
		AppException error = e instanceof AppException ? (AppException) e : new AppException(e);
		new ErrorDialog(ViewletFarmPanel.getInstance().getFrame(), error).showModal();
	}
}
