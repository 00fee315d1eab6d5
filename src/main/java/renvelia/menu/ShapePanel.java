/*
 * Toolbar for shapes that builds on the stroke panel and adds, in order, an opacity control, a
 * dialog button and two distribute actions, with separators between the groups. Its refresh runs
 * the parent refresh and then refreshes the opacity command's state.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.listener.DialogCommand;
import renvelia.command.listener.OpacityCommand;
import renvelia.edit.AlignActions;
import qarbon.common.resources.Crypto;

/**
 * Panel that handles shapes
 * 
 */

@SuppressWarnings("serial")
public class ShapePanel extends StrokePanel
{
	
	private static ShapePanel instance = null;
	
	public static ShapePanel getInstance()
	{
		// Created on the first call with its icon; later calls return that same panel.
		if (instance == null)
		{
			instance = new ShapePanel(Crypto.getInstance().loadIcon(decode("")));
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */
	
	protected ShapePanel(final ImageIcon icon)
	{
		super(icon);
		
		// Added after anything the parent constructors put in, so these controls follow them on
		// the bar.
		addComponent(OpacityCommand.instance.createComponent2());
		addSeparator();

		addComponent(DialogCommand.instance.createComponent());
		addSeparator();

		// Distribute actions come from the shared AlignActions object, the same one ToolsPanel
		// uses, so both toolbars get components for the same action objects.
		final AlignActions actions = AlignActions.getInstance();
		addComponent(actions.getDistributeTopAction().createComponent());
		addComponent(actions.getDistributeLeftAction().createComponent());
	}

	/**
	 * @see renvelia.menu.ToolbarPanel#refresh()
	 */
	
	@Override
	public void refresh()
	{
		// Parent refresh first, then the opacity command updates its own state.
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
	        
	        // Same per-position XOR scheme, keyed by index modulo 5 with this class's own five
	        // values.
	        switch (i % 5)
	        {
	            case 0:
	                key = 87;
	                break;
	            case 1:
	                key = 18;
	                break;
	            case 2:
	                key = 35;
	                break;
	            case 3:
	                key = 31;
	                break;
	            default:
	                key = 86;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
