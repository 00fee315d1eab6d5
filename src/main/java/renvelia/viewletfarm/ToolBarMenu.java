/*
 * Builds a single, lazily created popup menu from shared action instances. The items appear in a
 * fixed order, grouped by separators: download; import; copy, save, two delete actions and
 * history; reload; open file; then three publish-related actions. Each entry is made by its
 * action's createMenuItem.
 */
package renvelia.viewletfarm;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.menu.ContextPopupMenu;
import renvelia.viewletfarm.actions.CopyAction;
import renvelia.viewletfarm.actions.DeleteAction;
import renvelia.viewletfarm.actions.DeleteAction2;
import renvelia.viewletfarm.actions.DownloadAction;
import renvelia.viewletfarm.actions.ImportAction;
import renvelia.viewletfarm.actions.OpenFileAction;
import renvelia.viewletfarm.actions.PublishAction;
import renvelia.viewletfarm.actions.PublishAction2;
import renvelia.viewletfarm.actions.ReloadAction;
import renvelia.viewletfarm.actions.SaveAction;
import renvelia.viewletfarm.actions.ShowHistoryAction;
import renvelia.viewletfarm.actions.UnpublishAction;

/**
 * Toolbar popup menu class.
 */
public class ToolBarMenu extends ContextPopupMenu {
	private static ToolBarMenu instance;

	static {
		instance = null;
	}

	/**
	 * Returns a single instance of this class.
	 * 
	 * @return <code>ToolBarMenu</code> instance
	 */
	public static ToolBarMenu getInstance() {
		// Created on the first call and reused afterwards. The check is unsynchronized, so the
		// first call should come from a single thread.
		if (instance == null) {
			instance = new ToolBarMenu();
		}
		return instance;
	}

	/**
	 * Constructs a tool bar menu.
	 */
	protected ToolBarMenu() {
		// The order of the add calls is the on-screen order, and each separator closes one group
		// of related actions.
		JMenuItem menuItem = DownloadAction.instance.createMenuItem();
		add(menuItem);

		add(new JSeparator());

		menuItem = ImportAction.instance.createMenuItem();
		add(menuItem);

		add(new JSeparator());

		menuItem = CopyAction.instance.createMenuItem();
		add(menuItem);

		menuItem = SaveAction.instance.createMenuItem();
		add(menuItem);

		menuItem = DeleteAction2.instance.createMenuItem();
		add(menuItem);

		menuItem = DeleteAction.instance.createMenuItem();
		add(menuItem);

		menuItem = ShowHistoryAction.instance.createMenuItem();
		add(menuItem);

		add(new JSeparator());

		menuItem = ReloadAction.instance.createMenuItem();
		add(menuItem);

		add(new JSeparator());

		menuItem = OpenFileAction.instance.createMenuItem();
		add(menuItem);

		add(new JSeparator());

		menuItem = PublishAction2.instance.createMenuItem();
		add(menuItem);

		// These two actions expose their shared object as INSTANCE rather than instance.
		menuItem = PublishAction.INSTANCE.createMenuItem();
		add(menuItem);

		menuItem = UnpublishAction.INSTANCE.createMenuItem();
		add(menuItem);
	}
}
