/*
 * Passes the owning opacity command and its action straight to OpacityMenu.
 */
package renvelia.command.listener;

import javax.swing.Action;

/**
 * The opacity menu of an {@link OpacityCommand}, titled by the command.
 */
class OpacityCommandMenu extends OpacityMenu {

	OpacityCommandMenu(OpacityCommand owner, Action action) {
		super(owner, action);
	}
}
