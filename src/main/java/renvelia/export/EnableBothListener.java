package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>EnableBothListener</code> enables both range fields of the page setup dialog and refreshes
 * its summary.
 */
class EnableBothListener implements ActionListener {

	/**
	 * The outer class object
	 */
	private final PageSetupDialog	owner;

	/**
	 * Construct a <code>EnableBothListener</code> object.
	 */
	EnableBothListener(PageSetupDialog owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		PageSetupDialog.getRangeEndField(owner).setEnabled(true);
		PageSetupDialog.getRangeStartField(owner).setEnabled(true);
		PageSetupDialog.refreshSummary(owner);
	}
}
