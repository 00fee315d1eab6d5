/*
 * Sets the owning page scale dialog's preview label to one of four texts, chosen by the combo
 * box's selected index; an index outside 0 to 3 leaves the label unchanged.
 */
package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ActionListener {
	private final PageScaleDialog owner;

	ComboSelectionListener(PageScaleDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		// When branchFlag is non-zero the cases fall through, so the label ends up showing the
		// index-3 text whatever was chosen.
		boolean chained = PageSetupDialog.branchFlag != 0;
		JComboBox cb = (JComboBox)ae.getSource();
		int selectedIndex = cb.getSelectedIndex();
		// with the flag set, each case runs on into the following ones
		switch (selectedIndex) {
		case 0:
			PageScaleDialog.getPreviewLabel(owner).setText(PageScaleDialog.getItemText2());
			if (!chained)
				break;
		case 1:
			PageScaleDialog.getPreviewLabel(owner).setText(PageScaleDialog.getItemText3());
			if (!chained)
				break;
		case 2:
			PageScaleDialog.getPreviewLabel(owner).setText(PageScaleDialog.getItemText1());
			if (!chained)
				break;
		case 3:
			PageScaleDialog.getPreviewLabel(owner).setText(PageScaleDialog.getAuxText());
			break;
		}
	}
}
