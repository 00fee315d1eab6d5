/*
 * A shared command that, while enabled, passes a fixed command name to ActionDispatcher and leaves
 * the work to whatever handles that name.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import qarbon.common.core.ActionDispatcher;

public class OpenAction extends BaseCommand
{
	private static final String UNUSED_TEXT = "";
	public final static OpenAction INSTANCE = new OpenAction(decodeString(""));

	private OpenAction(String s)
	{
		super(s, null);
	}

	public void actionPerformed(ActionEvent e)
	{
		// A disabled action ignores the event, even when it is called directly rather than through
		// a menu or button.
		if (!isEnabled()) return;

		ActionDispatcher.getInstance().dispatch(decodeString(""));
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
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 74 : (i % 5 == 1 ? 27 : (i % 5 == 2 ? 44 : (i % 5 == 3 ? 63 : 36)))));
		}

		return new String(value);
	}
}
