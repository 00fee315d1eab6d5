/*
 * A JRadioButtonMenuItem built from the command as its Action, so it follows that command's text
 * and enabled state.
 */
package renvelia.command;

import javax.swing.JRadioButtonMenuItem;

/**
 * Radio button menu item of a command.
 */
class CommandRadioMenuItem extends JRadioButtonMenuItem {

	CommandRadioMenuItem(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
