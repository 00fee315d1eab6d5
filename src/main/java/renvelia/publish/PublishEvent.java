/*
 * Event object naming a publish phase, that phase's state and an optional exception, passed from
 * progress monitors to publish listeners. Phase and state are plain ints compared against the
 * class constants. Nothing limits them to those values, and all three fields can be changed after
 * construction.
 */
package renvelia.publish;

import java.util.EventObject;

public class PublishEvent extends EventObject
{
	//----------------------------------------------------------------------------------------------
	//	Constant definitions
	//----------------------------------------------------------------------------------------------
	public static final int PHASE_PREPARE = 0;
	public static final int PHASE_PUBLISH = 1;
	
	public static final int STATE_PENDING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	
	
	//----------------------------------------------------------------------------------------------
	//	Fields
	//----------------------------------------------------------------------------------------------
	private int phase;
	private int state;
	/**
	 * Null unless setError is called; the constructor never sets it.
	 */
	private Exception error;
	
	
	//----------------------------------------------------------------------------------------------
	//	Constructor
	//----------------------------------------------------------------------------------------------
	public PublishEvent(final Object source, final int phase, final int state)
	{
		super(source);
		
		this.phase = phase;
		this.state = state;
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Getters/setters
	//----------------------------------------------------------------------------------------------
	public Exception getError()
	{
		return error;
	}
	
	
	public void setError(final Exception error)
	{
		this.error = error;
	}
	
	
	public int getPhase()
	{
		return phase;
	}
	
	
	public void setPhase(final int phase)
	{
		this.phase = phase;
	}
	
	
	public int getState()
	{
		return state;
	}
	
	
	public void setState(final int state)
	{
		this.state = state;
	}

	
	//----------------------------------------------------------------------------------------------
	//	EventObject override, overloads
	//----------------------------------------------------------------------------------------------
	public String toString()
	{
		// Appends a leading piece, a label chosen by phase, a separator piece and a label chosen
		// by state; a phase or state outside the constants adds no label, so that part of the text
		// is simply left out.
		StringBuffer buf = new StringBuffer();
		
		buf.append(decode(""));
		if (phase == PHASE_PREPARE)
		{
			buf.append(decode(""));
		}
		else if (phase == PHASE_PUBLISH)
		{
			buf.append(decode(""));
		}
		
		buf.append(decode(""));
		if (state == STATE_PENDING)
		{
			buf.append(decode(""));
		}
		else if (state == STATE_RUNNING)
		{
			buf.append(decode(""));
		}
		else if (state == STATE_DONE)
		{
			buf.append(decode(""));
		}
		
		return buf.toString();
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Internal
	//----------------------------------------------------------------------------------------------
	
	// Restores an obfuscated string literal.
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			// The five keys cycle with the index, so index 5 reuses the key of index 0.
			switch (i % 5)
			{
				case 0: key = 3; break;
				case 1: key = 79; break;
				case 2: key = 84; break;
				case 3: key = 111; break;
				default: key = 47; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}
}
