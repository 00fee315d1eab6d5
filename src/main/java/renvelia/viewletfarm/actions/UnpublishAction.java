/*
 * After the user answers yes in a dialog over the main frame, removes the published entry of the
 * selected PublishedItem from PublishManager. The action is available only while the first
 * selected object is a PublishedItem. The confirmation text is read once from resources when the
 * class loads.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.publish.DialogEntry;
import renvelia.publish.PublishManager;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.PublishedItem;
import qarbon.common.resources.Crypto;

public class UnpublishAction extends BaseCommand
{
	public final static UnpublishAction INSTANCE = new UnpublishAction(decodeString(""));
	/**
	 * Set during static initialization after INSTANCE has been built, so the constructor must not
	 * use it.
	 */
	private final static String confirmMessage = Crypto.getInstance().getString(decodeString(""));

	public UnpublishAction(String s)
	{
		super(s);

		setTitle(Crypto.getInstance().getString(decodeString("")));
		setIconResource(decodeString(""));
	}

	public boolean isAvailable()
	{
		return findSelected() != null;
	}

	public void actionPerformed(ActionEvent e)
	{
		PublishedItem item = findSelected();

		// The null check covers a call made while nothing suitable is selected.
		if (item != null)
		{
			int res = JOptionPane.showConfirmDialog(QMainApp.getMainFrame(), confirmMessage, Crypto.getInstance().getString(decodeString("")),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Any answer other than yes, including closing the dialog, cancels the removal.
			if (res != JOptionPane.YES_OPTION) return;

			DialogEntry de = item.getPublishedFile();
			PublishManager.getInstance().removeItem(de);
		}
	}

	/**
	 * Same rule as in PublishAction: only the first selected object is checked, and an empty or
	 * null selection gives null.
	 */
	private PublishedItem findSelected()
	{
		LinkedList selection = FileManager.getInstance().getSelection();

		if (selection != null && !selection.isEmpty())
		{
			Object data = selection.getFirst();

			if (data instanceof PublishedItem) return (PublishedItem) data;
		}

		return null;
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
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 112 : (i % 5 == 1 ? 71 : (i % 5 == 2 ? 17 : (i % 5 == 3 ? 9 : 48)))));
		}

		return new String(value);
	}
}
