package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.edit.TextStyleController;

/**
 * Applies the font family chosen in the text tool bar to the text being edited.
 */
class Item implements ItemListener {
	private final StatusBarPanel menu;

	Item(StatusBarPanel menu) {
		this.menu = menu;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getStateChange() != ItemEvent.SELECTED) || StatusBarPanel.isUpdating(this.menu)) {
			return;
		}
		TextStyleController.getInstance().setFontFamily(StatusBarPanel.getComboBox(this.menu).getSelectedFamily());
	}
}
