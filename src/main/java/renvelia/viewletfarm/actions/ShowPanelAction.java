/*
 * Shared command that shows the ViewletFarmPanel singleton in the main frame. Its title and its
 * normal and pressed icons are set from resources in the constructor.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.viewletfarm.ViewletFarmPanel;
import qarbon.common.resources.Crypto;

public class ShowPanelAction extends BaseCommand
{
	private static final String UNUSED_TEXT = "";
	public static final ShowPanelAction INSTANCE = new ShowPanelAction(decodeString(""));

	public ShowPanelAction(String s)
	{
		super(s);

		setTitle(Crypto.getInstance().getString(decodeString("")));
		setIconResource(decodeString(""));
		setPressedIconResource(decodeString(""));
	}

	public void actionPerformed(ActionEvent e)
	{
		// isAvailable always returns true, so every event shows the panel.
		if (isAvailable()) QMainApp.getMainFrame().showPanel(ViewletFarmPanel.getInstance());
	}

	public boolean isAvailable()
	{
		return true;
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
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 85 : (i % 5 == 1 ? 39 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 21 : 15)))));
		}

		return new String(value);
	}
}
