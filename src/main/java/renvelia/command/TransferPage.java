package renvelia.command;

import javax.swing.JRadioButtonMenuItem;

/**
 * Radio button menu item of a command.
 */
class TransferPage extends JRadioButtonMenuItem {

	TransferPage(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
