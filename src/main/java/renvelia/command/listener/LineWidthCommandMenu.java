/*
 * Passes the owning line width command and its action straight to StrokeWidthMenu.
 */
package renvelia.command.listener;

import javax.swing.Action;

/**
 * The line width menu of a {@link LineWidthCommand}, titled by the command.
 */
class LineWidthCommandMenu extends StrokeWidthMenu {

	LineWidthCommandMenu(LineWidthCommand owner, Action action) {
		super(owner, action);
	}
}
