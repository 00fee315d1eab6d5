package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>DisableBothAltListener</code> disables both range fields of the page setup dialog and
 * refreshes its summary.
 */
class DisableBothAltListener implements ActionListener {

	/**
	 * The outer class object
	 */
	private final PageSetupDialog	owner;

	/**
	 * Construct a <code>DisableBothAltListener</code> object.
	 */
	DisableBothAltListener(PageSetupDialog owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		PageSetupDialog.getRangeEndField(owner).setEnabled(false);
		PageSetupDialog.getRangeStartField(owner).setEnabled(false);
		PageSetupDialog.refreshSummary(owner);
	}
}
