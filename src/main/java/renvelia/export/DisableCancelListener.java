package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>DisableCancelListener</code> disables the option box of the page setup dialog and
 * refreshes its summary.
 */
class DisableCancelListener implements ActionListener {

	/**
	 * The outer class object
	 */
	private final PageSetupDialog	owner;

	/**
	 * Construct a <code>DisableCancelListener</code> object.
	 */
	DisableCancelListener(PageSetupDialog owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		PageSetupDialog.getOptionBox(owner).setEnabled(false);
		PageSetupDialog.refreshSummary(owner);
	}
}
