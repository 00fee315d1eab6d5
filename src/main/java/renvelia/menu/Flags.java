package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.edit.TextStyleController;

/**
 * Applies the font size chosen in the text tool bar to the text being edited.
 */
class Flags implements ItemListener {
	private final StatusBarPanel menu;

	Flags(StatusBarPanel menu) {
		this.menu = menu;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getStateChange() != ItemEvent.SELECTED) || StatusBarPanel.isUpdating(this.menu)) {
			return;
		}
		TextStyleController.getInstance().setFontSize(StatusBarPanel.getSlider(this.menu).getSelectedSize());
	}
}
