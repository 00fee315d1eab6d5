/*
 * Main editing toolbar that builds on the stroke panel with the ellipse, rectangle, polygon and
 * selection tools, two color controls, opacity, line width, a dialog button and two distribute
 * actions, grouped by separators. Its refresh runs the parent refresh and then refreshes the
 * opacity and line-width commands, the two controls here with refreshState calls.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.listener.ColorCommand;
import renvelia.command.listener.ColorCommand2;
import renvelia.command.listener.DialogCommand;
import renvelia.command.listener.LineWidthCommand;
import renvelia.command.listener.OpacityCommand;
import renvelia.command.shape.EllipseCommand;
import renvelia.command.shape.PolygonCommand;
import renvelia.command.shape.RectangleCommand;
import renvelia.command.shape.SelectionCommand;
import renvelia.edit.AlignActions;
import qarbon.common.resources.Crypto;

/**
 * Toolbar for editing components
 * 
 */

@SuppressWarnings("serial")
public class ToolsPanel extends StrokePanel
{
	
	private static ToolsPanel instance = null;

	public static ToolsPanel getInstance()
	{
		if (instance == null)
		{
			// Lazy single instance: built on the first call and returned as is afterwards.
			instance = new ToolsPanel(Crypto.getInstance().loadIcon(decode("")));
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */

	protected ToolsPanel(final ImageIcon icon)
	{
		super(icon);
		
		// Shape commands use the INSTANCE field, while the other commands below use instance.
		addComponent(EllipseCommand.INSTANCE.createComponent());
		addComponent(RectangleCommand.INSTANCE.createComponent());
		addComponent(PolygonCommand.INSTANCE.createComponent());
		addComponent(SelectionCommand.INSTANCE.createComponent());
		addSeparator();

		// The two color controls are separated by the opacity control, each group set off by
		// separators.
		addComponent(ColorCommand.instance.createComponent1());
		addSeparator();
		addComponent(OpacityCommand.instance.createComponent2());
		
		addSeparator();
		addComponent(ColorCommand2.instance.createComponent1());

		addSeparator();
		// The line-width control is one of the two controls that refresh updates.
		addComponent(LineWidthCommand.instance.createComponent3());
		
		addSeparator();
		addComponent(DialogCommand.instance.createComponent());
		
		addSeparator();

		// The same shared AlignActions object that ShapePanel uses supplies the two distribute
		// buttons, which end the bar.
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
		// Parent refresh runs before the command states are updated.
		super.refresh();
		
		// Opacity is refreshed before line width; both reuse their command's shared instance.
		OpacityCommand.instance.refreshState();
		LineWidthCommand.instance.refreshState();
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
	        
	        // Same XOR pattern as the sibling panels, keyed by index modulo 5 with this class's
	        // values.
	        switch (i % 5)
	        {
	            case 0:
	                key = 49;
	                break;
	            case 1:
	                key = 78;
	                break;
	            case 2:
	                key = 16;
	                break;
	            case 3:
	                key = 96;
	                break;
	            default:
	                key = 53;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
