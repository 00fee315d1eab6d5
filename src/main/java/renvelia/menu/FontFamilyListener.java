/*
 * Pushes the font family picked in the toolbar's family box to the shared text style controller,
 * but only for a new selection that the toolbar's own refresh did not cause.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.edit.TextStyleController;

/**
 * Applies the font family chosen in the text tool bar to the text being edited.
 */
class FontFamilyListener implements ItemListener {
	private final TextToolbar menu;

	FontFamilyListener(TextToolbar menu) {
		this.menu = menu;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getStateChange() != ItemEvent.SELECTED) || TextToolbar.isUpdating(this.menu)) {
			return;
		}
		TextStyleController.getInstance().setFontFamily(TextToolbar.getComboBox(this.menu).getSelectedFamily());
	}
}
