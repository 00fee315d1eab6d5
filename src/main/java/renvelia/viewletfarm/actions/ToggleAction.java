/*
 * Shared command that flips whether the bottom part of the ViewletFarmPanel singleton is visible.
 * It appears as a check-box menu item.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.viewletfarm.ViewletFarmPanel;

public class ToggleAction extends BaseCommand
{
	public static ToggleAction INSTANCE = new ToggleAction(decodeString(""));

	protected ToggleAction(String s)
	{
		super(s);
	}

	public void actionPerformed(ActionEvent e)
	{
		ViewletFarmPanel panel = ViewletFarmPanel.getInstance();

		// Reads the current state each time, so repeated events alternate between showing and
		// hiding.
		panel.setBottomVisible(!panel.isBottomVisible());
	}

	/**
	 * Reports the panel's current bottom visibility rather than a stored flag, so it follows
	 * changes made elsewhere.
	 */
	public boolean isCheckable()
	{
		return ViewletFarmPanel.getInstance().isBottomVisible();
	}

	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}

	/**
	 * Each character is XORed with one of five values chosen by its index modulo 5, so the pattern
	 * repeats every five characters.
	 */
	private static String decodeString(String s)
	{
		char[] value = s.toCharArray();

		for (int i = 0, l = value.length; i < l; i++)
		{
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 15 : (i % 5 == 1 ? 6 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 100 : 9)))));
		}

		return new String(value);
	}

}
