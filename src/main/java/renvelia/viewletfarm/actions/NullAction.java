/*
 * A shared command that does nothing when triggered. It appears as a check-box menu item whose
 * isCheckable always reports false.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;

public class NullAction extends BaseCommand
{
	public static NullAction INSTANCE = new NullAction(decodeString(""));

	protected NullAction(String s)
	{
		super(s);
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public boolean isCheckable()
	{
		return false;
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
			value[i] = (char) (value[i] ^
							   (i % 5 == 0 ? 37 : (i % 5 == 1 ? 12 : (i % 5 == 2 ? 96 : (i % 5 == 3 ? 49 : 84)))));
		}

		return new String(value);
	}

}
