/*
 * A JMenuItem built from the command as its Action, so it follows that command's text, icon and
 * enabled state.
 */
package renvelia.command;

import javax.swing.JMenuItem;

/**
 * Menu item of a command (see {@link BaseCommand#createMenuItem()}).
 */
class CommandMenuItem extends JMenuItem {

	CommandMenuItem(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
