package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>EnableStartListener</code> enables the option box of the page setup dialog and refreshes
 * its summary.
 */
class EnableStartListener implements ActionListener {

	/**
	 * The outer class object
	 */
	private final PageSetupDialog	owner;

	/**
	 * Construct a <code>EnableStartListener</code> object.
	 */
	EnableStartListener(final PageSetupDialog owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		PageSetupDialog.getOptionBox(owner).setEnabled(true);
		PageSetupDialog.refreshSummary(owner);
	}
}
