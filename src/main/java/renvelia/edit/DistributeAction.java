/*
 * AlignAction subclass that calls distributeSelected with its type code, then updates the action
 * states as its parent does.
 */
package renvelia.edit;

import java.awt.event.ActionEvent;

/**
 * Spreads the selected objects evenly between the outermost ones.
 */
public class DistributeAction extends AlignAction {

	public DistributeAction(AlignActions actions, String name, int type, String label) {
		super(actions, name, type, label);
	}

	public void actionPerformed(ActionEvent e) {
		actions.distributeSelected(type);
		actions.updateActionStates();
	}
}
