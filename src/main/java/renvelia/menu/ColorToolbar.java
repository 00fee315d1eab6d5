/*
 * Supplies one shared toolbar panel built with an icon that Crypto loads from a name run through
 * the local decode; the panel is created on the first request and returned unchanged on every
 * later call.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import qarbon.common.resources.Crypto;

/**
 * Color Toolbar
 * 
 */

@SuppressWarnings("serial")
public class ColorToolbar extends ToolbarPanel
{
	
	private static ColorToolbar instance = null;

	public static ColorToolbar getInstance()
	{
		// Lazy creation: only the first call builds the panel, and later calls return that same
		// object.
		if (instance == null)
		{
			instance = new ColorToolbar(Crypto.getInstance().loadIcon(decode("")));
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */

	private ColorToolbar(final ImageIcon icon)
	{
		super(icon, 1);
	}

	private static String decode(final String input)
	{
	    final char[] chars = input.toCharArray();
	    final int length = chars.length;
	    
	    for (int i = 0; i < length; i++)
	    {
	        final int index = i;
	        final char ch = chars[index];
	        final int key;
	        
	        // Each character is XORed with one of five keys picked by its index modulo 5, so index
	        // 7 uses the case 2 key. XOR is its own inverse, so running the result through again
	        // gives back the input.
	        switch (i % 5)
	        {
	            case 0:
	                key = 35;
	                break;
	            case 1:
	                key = 109;
	                break;
	            case 2:
	                key = 76;
	                break;
	            case 3:
	                key = 75;
	                break;
	            default:
	                key = 68;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
