package renvelia.command.listener;

import javax.swing.Action;

/**
 * The opacity menu of an {@link OpacityCommand}, titled by the command.
 */
class DialogRefresher extends OpacityMenu {

	DialogRefresher(OpacityCommand owner, Action action) {
		super(owner, action);
	}
}
