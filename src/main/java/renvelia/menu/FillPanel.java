/*
 * Fill toolbar that reuses the stroke panel and adds an opacity control and a dialog button after
 * anything the parent constructors added, each followed by a separator. Refreshing it runs the
 * parent refresh and then refreshes the opacity command's state, so that control is updated
 * together with the panel.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.listener.DialogCommand;
import renvelia.command.listener.OpacityCommand;
import qarbon.common.resources.Crypto;

/**
 * Panel for handling fill related commands
 * 
 */

@SuppressWarnings("serial")
public class FillPanel extends StrokePanel
{
	
	private static FillPanel instance = null;
	
	public static FillPanel getInstance()
	{
		// Built once on the first call; every later call returns the same panel.
		if (instance == null)
		{
			instance = new FillPanel(Crypto.getInstance().loadIcon(decode("")));
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */
	
	protected FillPanel(final ImageIcon icon)
	{
		super(icon);
		
		// Components appear in the order they are added, so opacity comes before the dialog
		// button.
		addComponent(OpacityCommand.instance.createComponent2());
		addSeparator();
		
		addComponent(DialogCommand.instance.createComponent());
		addSeparator();
	}

	/**
	 * @see renvelia.menu.ToolbarPanel#refresh()
	 */
	
	@Override
	public void refresh()
	{
		// Parent refresh runs first, then the opacity command updates its own state.
		super.refresh();
		OpacityCommand.instance.refreshState();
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
	        
	        // Same position-keyed XOR as the other panels but with this class's own five keys, so
	        // text encoded for another panel does not decode correctly here.
	        switch (i % 5)
	        {
	            case 0:
	                key = 40;
	                break;
	            case 1:
	                key = 110;
	                break;
	            case 2:
	                key = 14;
	                break;
	            case 3:
	                key = 89;
	                break;
	            default:
	                key = 125;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
