package renvelia.command.listener;

import renvelia.component.AutoRefreshMenu;

/**
 * The opacity menu of an {@link OpacityCommand}, titled by the command.
 */
class DialogRefresher extends AutoRefreshMenu {

	DialogRefresher(OpacityCommand owner, OpacityCommand action) {
		super(action);
	}
}
