/*
 * AlignAction subclass that calls alignToPage instead of alignSelected with the same type code,
 * then updates the action states.
 */
package renvelia.edit;

import java.awt.event.ActionEvent;

/**
 * Lines the selected objects up on the middle of the page.
 */
public class AlignToPageAction extends AlignAction {

	public AlignToPageAction(AlignActions actions, String name, int type, String label) {
		super(actions, name, type, label);
	}

	public void actionPerformed(ActionEvent e) {
		actions.alignToPage(type);
		actions.updateActionStates();
	}
}
