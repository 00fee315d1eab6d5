/*
 * A JButton built from the command as its Action, so its text, icon and enabled state follow that
 * command.
 */
package renvelia.command;

import javax.swing.JButton;

/**
 * Tool bar button of a command (see {@link BaseCommand#createButton()}).
 */
class CommandButton extends JButton {

	CommandButton(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
