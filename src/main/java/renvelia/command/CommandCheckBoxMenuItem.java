/*
 * A JCheckBoxMenuItem built from the command as its Action, so it follows that command's text and
 * enabled state.
 */
package renvelia.command;

import javax.swing.JCheckBoxMenuItem;

/**
 * Check box menu item of a command.
 */
class CommandCheckBoxMenuItem extends JCheckBoxMenuItem {

	CommandCheckBoxMenuItem(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
