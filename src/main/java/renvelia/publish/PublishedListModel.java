/*
 * Swing list model with no data of its own: it reads from and writes through the PublishManager
 * singleton. Each change fires the matching list event and then saves the manager. Moves remove
 * the item and reinsert it, telling manager listeners about each step with ListChange objects
 * before firing the Swing event.
 */
package renvelia.publish;

import java.util.Vector;

import javax.swing.AbstractListModel;

class PublishedListModel extends AbstractListModel
{
	private final PublishListPanel publisher;

	public PublishedListModel( PublishListPanel publisher )
	{
		super();
		this.publisher = publisher;
	}

	public Object getElementAt( int index )
	{
		return PublishManager.getInstance().getItem( index );
	}

	public int getSize()
	{
		return PublishManager.getInstance().getItemCount();
	}

	public void addItem( PublishItem item )
	{
		PublishManager.getInstance().addItem( item );
		// The index is looked up after adding because the manager decides the position; for a
		// duplicate, indexOf gives the first occurrence.
		int index = PublishManager.getInstance().getItems().indexOf( item );
		fireIntervalAdded( this, index, index );
		PublishManager.getInstance().save();
	}

	public void removeItem( PublishItem item )
	{
		int index = PublishManager.getInstance().getItems().indexOf( item );
		// An item that is not in the list is ignored, and nothing is fired or saved.
		if ( index >= 0 )
		{
			PublishManager.getInstance().removeItem( item );
			fireIntervalRemoved( this, index, index );
			PublishManager.getInstance().save();
		}
	}

	public void updateItem( PublishItem item )
	{
		int index = PublishManager.getInstance().getItems().indexOf( item );
		if ( index >= 0 )
		{
			// Manager listeners get a kind-1 change before the Swing contents-changed event.
			ListChange change = new ListChange( PublishManager.getInstance(), 1, item );
			PublishManager.getInstance().notifyListeners( change );
			fireContentsChanged( this, index, index );
			PublishManager.getInstance().save();
		}
	}

	public int moveUp( PublishItem item )
	{
		final Vector items = PublishManager.getInstance().getItems();
		int index = items.indexOf( item );
	    // For an item not in the list, indexOf returns -1 and removeElementAt throws. Manager
	    // listeners see a kind-2 change for the removal and a kind-0 change for the reinsert.
	    items.removeElementAt( index );
		ListChange remove = new ListChange( PublishManager.getInstance(), 2, item );
		PublishManager.getInstance().notifyListeners( remove );
	    fireIntervalRemoved( this, index, index );
	    index = index - 1;
	    // For example, the item at index 3 goes back in at 2, while the item at 0 clamps to 0 and
	    // goes back where it was, still firing both events and saving.
	    if ( index < 0 ) index = 0;
	    if ( index > items.size() ) index = items.size();
	    items.insertElementAt( item, index );
		ListChange insert = new ListChange( PublishManager.getInstance(), 0, item );
		PublishManager.getInstance().notifyListeners( insert );
	    fireIntervalAdded( this, index, index );
		PublishManager.getInstance().save();
		// Returns the new position, for example so a caller can reselect the item.
		return index;
	}

	public int moveDown( PublishItem item )
	{
		final Vector items = PublishManager.getInstance().getItems();
		int index = items.indexOf( item );
	    items.removeElementAt( index );
		ListChange remove = new ListChange( PublishManager.getInstance(), 2, item );
		PublishManager.getInstance().notifyListeners( remove );
	    fireIntervalRemoved( this, index, index );
	    index = index + 1;
	    if ( index < 0 ) index = 0;
	    // For example, in a list of 4, the item at 3 leaves 3 others, so 4 clamps to 3 and the
	    // item is appended at the end again.
	    if ( index > items.size() ) index = items.size();
	    items.insertElementAt( item, index );
		ListChange insert = new ListChange( PublishManager.getInstance(), 0, item );
		PublishManager.getInstance().notifyListeners( insert );
	    fireIntervalAdded( this, index, index );
		PublishManager.getInstance().save();
		return index;
	}
}
