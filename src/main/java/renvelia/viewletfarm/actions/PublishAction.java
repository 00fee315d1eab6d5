/*
 * Opens the dialog of the published file entry belonging to the PublishedItem first in the
 * FileManager selection. If the dialog returns true, it notifies PublishManager listeners with a
 * ListChange of code 1 carrying that entry. The action is available only while the first selected
 * object is a PublishedItem.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.publish.ListChange;
import renvelia.publish.PublishManager;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.PublishedItem;
import qarbon.common.resources.Crypto;

public class PublishAction extends BaseCommand
{
	public final static PublishAction INSTANCE = new PublishAction(decodeString(""));

	public PublishAction(String s)
	{
		super(s);

		// The title is looked up through Crypto's string resources. The command name passed to
		// super is a separate string.
		setTitle(Crypto.getInstance().getString(decodeString("")));
	}

	public boolean isAvailable()
	{
		return findSelected() != null;
	}

	public void actionPerformed(ActionEvent e)
	{
		PublishedItem item = findSelected();

		// An item with no published file entry does nothing.
		if (item.getPublishedFile() != null)
		{
			if (item.getPublishedFile().showDialog(QMainApp.getMainFrame()))
			{
				ListChange event = new ListChange(PublishManager.getInstance(), 1, item.getPublishedFile());
				PublishManager.getInstance().notifyListeners(event);
			}
		}
	}

	/**
	 * Only the first selected object counts. An empty or null selection, or a first object that is
	 * not a PublishedItem, gives null.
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

	private static String decodeString(String s)
	{
		char[] value = s.toCharArray();

		for (int i = 0, l = value.length; i < l; i++)
		{
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 46 : (i % 5 == 1 ? 24 : (i % 5 == 2 ? 88 : (i % 5 == 3 ? 78 : 67)))));
		}

		return new String(value);
	}
}
