package renvelia.command.listener;

import renvelia.component.AutoRefreshMenu;

/**
 * The line width menu of a {@link LineWidthCommand}, titled by the command.
 */
class AudioConverter extends AutoRefreshMenu {

	AudioConverter(LineWidthCommand owner, LineWidthCommand action) {
		super(action);
	}
}
