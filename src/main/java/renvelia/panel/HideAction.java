/*
 * Action listener that hides its ExpandablePanel by making it invisible whenever an action fires.
 */
package renvelia.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideAction implements ActionListener {
	private final ExpandablePanel _panel;

	HideAction(ExpandablePanel panel) {
		_panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		_panel.setVisible(false);
	}

}
