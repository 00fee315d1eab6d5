/*
 * A single popup menu, built on the first getInstance call, listing state editing and copy
 * commands, a settings toggle, an enable and disable pair, show all and hide all, and loop
 * toggling, with separators between the groups. Every entry comes from a command's createMenuItem.
 * getInstance uses no locking, so the first call decides which thread builds the menu.
 */
package renvelia.menu;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.command.toggle.HideAllCommand;
import renvelia.command.toggle.EditStateCommand;
import renvelia.command.toggle.EnableCommand;
import renvelia.command.toggle.ShowAllCommand;
import renvelia.command.toggle.ToggleLoopCommand;
import renvelia.command.toggle.CopyStateBackCommand;
import renvelia.command.toggle.DisableCommand;
import renvelia.command.toggle.CopyStateForwardCommand;
import renvelia.command.view.SettingToggleAction;

public class DrawingPopupMenu extends ContextPopupMenu {

	private static DrawingPopupMenu instance = null;

	public static DrawingPopupMenu getInstance() {
		if (instance == null) {
			instance = new DrawingPopupMenu();
		}

		return instance;
	}

	private DrawingPopupMenu() {
		JMenuItem item = EditStateCommand.instance.createMenuItem();

		add(item);

		item = CopyStateBackCommand.instance.createMenuItem();

		add(item);

		item = CopyStateForwardCommand.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		item = SettingToggleAction.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		// The ButtonGroup lets only one of the enable and disable items be selected at a time.
		ButtonGroup group = new ButtonGroup();

		item = EnableCommand.instance.createMenuItem();

		group.add(item);
		add(item);

		item = DisableCommand.instance.createMenuItem();

		group.add(item);
		add(item);

		add(new JSeparator());

		item = ShowAllCommand.instance.createMenuItem();

		add(item);

		item = HideAllCommand.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		item = ToggleLoopCommand.instance.createMenuItem();

		add(item);
	}
}
