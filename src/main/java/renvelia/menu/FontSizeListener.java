/*
 * Pushes the size picked in the toolbar's size box to the shared text style controller, ignoring
 * deselection events and those fired while the toolbar's refresh is setting the box.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.edit.TextStyleController;

/**
 * Applies the font size chosen in the text tool bar to the text being edited.
 */
class FontSizeListener implements ItemListener {
	private final TextToolbar menu;

	FontSizeListener(TextToolbar menu) {
		this.menu = menu;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getStateChange() != ItemEvent.SELECTED) || TextToolbar.isUpdating(this.menu)) {
			return;
		}
		TextStyleController.getInstance().setFontSize(TextToolbar.getSlider(this.menu).getSelectedSize());
	}
}
