/*
 * Mutable event that carries a publish type, a state and an optional error and viewlet info.
 * toString joins fixed fragments with one fragment chosen by state.
 */
package renvelia.publish;

import java.util.EventObject;

public class PublishEvent2 extends EventObject
{
	public static final int TYPE_PUBLISH = 0;
	public static final int TYPE_CANCEL = 1;
	public static final int STATE_PENDING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;

	private int type;
	private int state;
	/**
	 * Both stay null unless set after construction.
	 */
	private Exception error;
	private QPublishedViewletInfo viewletInfo;

	public PublishEvent2( Object source, int type, int state )
	{
		super( source );
		this.type = type;
		this.state = state;
	}

	public Exception getError()
	{
		return error;
	}

	public void setError( Exception error )
	{
		this.error = error;
	}

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public int getState()
	{
		return state;
	}

	public void setState( int state )
	{
		this.state = state;
	}

	public String toString()
	{
	    boolean fallThrough = PublishItem.fallThrough;
		StringBuffer sb = new StringBuffer();
		sb.append( decode("") );
		sb.append( decode("") );
		// The state checks exclude each other, so fallThrough only decides whether a matched
		// branch returns early, and the text is the same either way. A state outside 0 to 2 yields
		// only the two leading fragments.
		if ( state == STATE_PENDING )
		{
			sb.append( decode("") );
			if (!fallThrough) return sb.toString();
			
		}

		if ( state == STATE_RUNNING )
		{
			sb.append( decode("") );
			if (!fallThrough) return sb.toString();
			
		}

		if ( state == STATE_DONE )
		{
			sb.append( decode("") );
			

		}

		return sb.toString();
	}

	public QPublishedViewletInfo getViewletInfo()
	{
		return viewletInfo;
	}

	public void setViewletInfo( QPublishedViewletInfo viewletInfo )
	{
		this.viewletInfo = viewletInfo;
	}

    private static String decode(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0)?0x8:(i % 5 == 1)?0x26:(i % 5 == 2)?0x78:(i % 5 == 3)?0x3d:0x51;
        return new String(chars);
    }
}
