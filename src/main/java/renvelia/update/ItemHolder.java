/*
 * Wraps an UpdateFile array; getItems returns the array passed to the constructor, not a copy.
 */
package renvelia.update;

public class ItemHolder
{	
	protected UpdateFile[] items;
	
	
	public ItemHolder (UpdateFile[] itemArray)
	{
		items = itemArray;
	}
	
	
	public final UpdateFile[] getItems()
	{
		return items;
	}
}
