package renvelia.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * Shows the card of the selected list entry and keeps the panel's rule
 * in step with the selection.
 */
class ViewSwitchListener implements ItemListener {

	private boolean ignoreSelectionChanges;
	private final ActionSettingsPanel panel;

	ViewSwitchListener(ActionSettingsPanel panel) {
		this.panel = panel;
		ignoreSelectionChanges = false;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			ListEntry entry = (ListEntry)e.getItem();
			panel.writeRule(ActionSettingsPanel.ruleOf(panel), entry.getLabel());
		}
		if (e.getStateChange() == ItemEvent.SELECTED) {
			ListEntry entry = (ListEntry)e.getItem();
			ActionSettingsPanel.cardLayoutOf(panel).show(ActionSettingsPanel.cardPanelOf(panel), entry.getLabel());
			panel.fillSection(ActionSettingsPanel.ruleOf(panel), entry.getLabel());
		}
	}

}
