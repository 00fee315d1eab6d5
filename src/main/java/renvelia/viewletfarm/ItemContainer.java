/*
 * A contract for the farm views that show the current item's children, letting callers replace,
 * add, remove, clear or locate the items shown, by item or by index.
 */
package renvelia.viewletfarm;

import java.util.LinkedList;

/**
 * A view that shows the children of the current farm item (as a list or a table).
 */
public interface ItemContainer {

	int getCount();

	void setItems(LinkedList items);

	void addItem(FileItem item);

	void removeItem(FileItem item);

	/**
	 * Selects the item shown at the index.
	 */
	void removeItemAt(int index);

	void clear();

	int indexOf2(FileItem item);
}
