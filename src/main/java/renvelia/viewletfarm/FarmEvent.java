/*
 * Carries a change notice from a source object: a key naming what changed and a value of any type,
 * which listeners such as FarmStatusPanel pick out by key and cast.
 */
package renvelia.viewletfarm;

import java.util.EventObject;

public class FarmEvent extends EventObject
{
	// Event types
	public static final String EVENT_TYPE_A = "";
	public static final String EVENT_TYPE_B = "";
	public static final String EVENT_TYPE_C = "";
	public static final String EVENT_TYPE_D = "";
	public static final String EVENT_TYPE_E = "";
	public static final String EVENT_TYPE_F = "";
	public static final String EVENT_TYPE_G = "";
	public static final String EVENT_TYPE_H = "";
	private String key;
	private Object value;

	/**
	 * The source goes to EventObject. Key and value are stored as given, null included, and no
	 * setter changes them afterwards.
	 */
	public FarmEvent(Object source, String key, Object value)
	{
		super(source);

		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}
}
