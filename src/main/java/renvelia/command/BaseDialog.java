package renvelia.command;

import javax.swing.JButton;

/**
 * Tool bar button of a command (see {@link BaseCommand#createButton()}).
 */
class BaseDialog extends JButton {

	BaseDialog(BaseCommand owner, BaseCommand action) {
		super(action);
	}
}
