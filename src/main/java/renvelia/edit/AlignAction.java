/*
 * Menu command that passes its type code to AlignActions.alignSelected when fired, then has
 * AlignActions update the state of its actions.
 */
package renvelia.edit;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;

/**
 * A command of the align menu: lines the selected objects up along one edge
 * or centre line, given by its type.
 */
public class AlignAction extends BaseCommand {

	protected final AlignActions actions;
	protected final int type;

	public AlignAction(AlignActions actions, String name, int type, String label) {
		super(name, label);
		this.actions = actions;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		actions.alignSelected(type);
		actions.updateActionStates();
	}
}
