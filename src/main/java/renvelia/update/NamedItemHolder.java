/*
 * Extends ItemHolder with a key and value string pair, both fixed at construction and exposed
 * through final getters.
 */
package renvelia.update;

public class NamedItemHolder extends ItemHolder
{
	protected String key, value;
	
	
	public NamedItemHolder (String tagKey, String tagValue, 
			UpdateFile[] itemArray)
	{
		super (itemArray);
		key = tagKey;
		value = tagValue;
	}
	
	public final String getKey()
	{
		return key;
	}
	
	public final String getValue()
	{
		return value;
	}
}
