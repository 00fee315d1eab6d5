package renvelia.ui;

import javax.swing.JComboBox;

import renvelia.edit.TextStyleController;

/**
 * A combo box for choosing a font size.
 * 
 * 
 */

public class FontSizeComboBox extends JComboBox {

	/**
	 * Default constructor.
	 * 
	 */
	public FontSizeComboBox() {
		super(TextStyleController.buildSizeList());
		setPrototypeDisplayValue(new Integer(999));
	}

	/**
	 * Gets the selected font size from combo box.
	 * 
	 * @return The chosen font size, or -1 when nothing is selected.
	 */
	public int getSelectedSize() {
		Integer size = (Integer) getSelectedItem();

		if (size != null) {
			return size.intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Sets the selected font size in a dropdown list.
	 * 
	 * @param size
	 *            The font size to set.
	 */
	public void setSelectedSize(int size) {
		setSelectedItem(new Integer(size));
	}
}
