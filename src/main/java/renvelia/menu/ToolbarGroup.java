/*
 * Builds a vertical command toolbar once and reuses it. Three state-editing commands come first,
 * then an enable/disable pair joined in a ButtonGroup, then show-all and hide-all, then the loop
 * toggle, with separators between the later groups.
 */
package renvelia.menu;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

import renvelia.command.toggle.CopyStateBackCommand;
import renvelia.command.toggle.CopyStateForwardCommand;
import renvelia.command.toggle.HideAllCommand;
import renvelia.command.toggle.ShowAllCommand;
import renvelia.command.toggle.ToggleLoopCommand;
import renvelia.command.toggle.EditStateCommand;
import renvelia.command.toggle.DisableCommand;
import renvelia.command.toggle.EnableCommand;
import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

/**
 * Vertical command toolbar
 * 
 */

@SuppressWarnings("serial")
public class ToolbarGroup extends ToolbarPanel
{
	
	private static ToolbarGroup instance = null;

	public static ToolbarGroup getInstance()
	{
		if (instance == null)
		{
			// Created on the first call with an icon loaded from a decoded name; later calls
			// return the same toolbar.
			instance = new ToolbarGroup(Crypto.getInstance().loadIcon(decode("")));
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */
	
	private ToolbarGroup(final ImageIcon icon)
	{
		super(icon, 1);
		
		// The three state-editing commands are added without a separator before the grouped pair.
		addComponent(EditStateCommand.instance.createComponent());
		addComponent(CopyStateBackCommand.instance.createComponent());
		addComponent(CopyStateForwardCommand.instance.createComponent());
		
		// The enable and disable buttons share this ButtonGroup, so at most one of them is
		// selected at a time.
		final ButtonGroup group = new ButtonGroup();
		
		//First button in group
		final PaintButton item1 = EnableCommand.instance.createComponent();
		group.add(item1);
		// Grouped buttons go in through addButton instead of addComponent.
		addButton(item1);
		
		//Second button in group
		final PaintButton item2 = DisableCommand.instance.createComponent();
		group.add(item2);
		addButton(item2);
		
		// Separators split the bar into the state commands, the show/hide pair and the loop
		// toggle, in that order.
		addSeparator();
		addComponent(ShowAllCommand.instance.createComponent());
		addComponent(HideAllCommand.instance.createComponent());
		
		addSeparator();
		
		addComponent(ToggleLoopCommand.instance.createComponent());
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
	        
	        // Position-keyed XOR with this class's five values; cases 2 and 4 happen to use the
	        // same key.
	        switch (i % 5)
	        {
	            case 0:
	                key = 95;
	                break;
	            case 1:
	                key = 91;
	                break;
	            case 2:
	                key = 121;
	                break;
	            case 3:
	                key = 99;
	                break;
	            default:
	                key = 121;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
