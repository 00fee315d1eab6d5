/*
 * A JButton built on the given action; the owner argument is not used.
 */
package renvelia.command;

import javax.swing.JButton;

/**
 * Button of a {@link ButtonAction}.
 */
class ToolbarButton extends JButton {

	ToolbarButton(ButtonAction owner, ButtonAction action) {
		super(action);
	}
}
