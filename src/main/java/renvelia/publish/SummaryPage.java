package renvelia.publish;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import renvelia.window.WizardStepPanel;

/**
 * The wizard page that shows where the viewlet is about to be published.
 */
public class SummaryPage extends WizardStepPanel {

	private final PublishWizardDialog owner;
	private final JLabel itemLabel = new JLabel();
	private PublishItem model;

	public SummaryPage(PublishWizardDialog owner) {
		super(null, null, false);
		this.owner = owner;
		getContentPanel().add(itemLabel, BorderLayout.NORTH);
	}

	public void setModel(PublishItem item) {
		model = item;
		itemLabel.setIcon(item == null ? null : item.getIcon());
		itemLabel.setText(item == null ? "" : item.getDisplayName());
		owner.getNextButton().setEnabled(item != null);
	}

	/**
	 * The publication can start once an item has been chosen.
	 */
	public boolean validateInput() {
		return model != null;
	}
}
