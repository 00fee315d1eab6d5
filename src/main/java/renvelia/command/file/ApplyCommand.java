/*
 * Offers a document command that gives the open document's root node to the export dialog
 * controller, and does nothing when there is no document or root. Any exception thrown along the
 * way goes to the shared exception manager. The one shared instance is built at class load, with
 * its key and name passed through decode.
 */
package renvelia.command.file;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.export.ExportDialogController;

import qarbon.common.exception.QExceptionManager;

/**
 * Runs the export dialog controller on the active document's root node.
 */
public class ApplyCommand extends BaseCommand
{
	private static final String KEY = "";
	private static final String NAME = "";

	private ApplyCommand(String key, String name)
	{
		super(key, name);
	}

	/**
	 * This runs during static initialization, after the constant KEY and NAME fields already hold
	 * their values.
	 */
	public static ApplyCommand INSTANCE = new ApplyCommand(decode(KEY), decode(NAME));

	public void actionPerformed(ActionEvent e)
	{
		// Returns quietly when the command is disabled, so no document lookup happens.
		if (!isEnabled())
		{
			return;
		}

		try
		{
			DocumentController document2 = (QMainApp.getMainFrame()).getDocument();
			if (document2 != null)
			{
				Document3 root = document2.getRootNode();
				if (root != null)
				{
					ExportDialogController.getInstance().run(root);
				}
			}
		}
		catch (Exception ex)
		{
			QExceptionManager.getInstance().handle(ex);
		}
	}

	/**
	 * Availability depends only on an open document, because actionPerformed tolerates a null root
	 * by doing nothing.
	 */
	public boolean isAvailable()
	{
		return hasDocument();
	}

	/**
	 * Decodes an obfuscated string by XOR with a repeating five-value key.
	 */
	private static String decode(String str)
	{
		// Each character is XORed with the value for its index modulo 5, so index 7 uses 102
		// because 7 % 5 = 2. XOR undoes itself, so decoding a result again gives back the input.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 112;
				break;
			case 1:
				tool = 89;
				break;
			case 2:
				tool = 102;
				break;
			case 3:
				tool = 29;
				break;
			default:
				tool = 82;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
