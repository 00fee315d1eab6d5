/*
 * Offers a document command that gives the open document's root node to the export controller, and
 * sends any exception to the shared exception manager. It is available only when a document is
 * open and the export controller finds a flagged entry in that document's selected context. The
 * shared instance is built at class load from a decoded key and name.
 */
package renvelia.command.file;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.export.ExportController;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

import qarbon.common.exception.QExceptionManager;

/**
 * Passes the active document's root node to the export controller.
 */
public class ShowPropertiesCommand extends BaseCommand
{
	public static final String TOOLTIP = "";

	private static final String KEY = "";
	private static final String NAME = "";

	private ShowPropertiesCommand(String key, String name)
	{
		super(key, name);
	}

	/**
	 * Created once during static initialization; every menu entry or button that uses this command
	 * shares this instance.
	 */
	public static ShowPropertiesCommand INSTANCE = new ShowPropertiesCommand(decode(KEY), decode(NAME));

	public void actionPerformed(ActionEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		try
		{
			DocumentController document2 = QMainApp.getMainFrame().getDocument();
			if (document2 != null)
			{
				Document3 root = document2.getRootNode();
				if (root != null)
				{
					(ExportController.getInstance()).export(root);
				}
			}
		}
		catch (Exception ex)
		{
			(QExceptionManager.getInstance()).handle(ex);
		}
	}

	public boolean isAvailable()
	{
		// The open-document check comes first, so getSelectedContext is called only when
		// hasDocument reports a document.
		if (hasDocument())
		{
			DocumentController document2 = (QMainApp.getMainFrame()).getDocument();
			return (ExportController.hasFlaggedEntry(document2.getSelectedContext()));
		}
		return false;
	}

	/**
	 * Returns the profile option this command edits, looked up with two decoded keys.
	 */
	public Property getEditTarget()
	{
		return ProfileManager.getOption(decode(""), decode(""));
	}

	/**
	 * Decodes an obfuscated string by XOR with a repeating five-value key.
	 */
	private static String decode(String str)
	{
		// Index 4 uses 109, and index 5 starts the cycle again with 1; XOR undoes itself, so
		// decoding twice gives back the input.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 1;
				break;
			case 1:
				tool = 27;
				break;
			case 2:
				tool = 120;
				break;
			case 3:
				tool = 77;
				break;
			default:
				tool = 109;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
