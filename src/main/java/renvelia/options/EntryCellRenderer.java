/*
 * Draws each list cell as a ListEntry's icon and key, after the default renderer has set colors,
 * border and font for selection and focus.
 */
package renvelia.options;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/*
 * Renders a {@link ListEntry} with its icon and key.
 */
class EntryCellRenderer extends DefaultListCellRenderer {

	public EntryCellRenderer() {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Any value that is not a ListEntry fails this cast, and the entry's label is never shown.
		ListEntry keySequence = (ListEntry)value;
		setIcon(keySequence.getIcon());
        setText(keySequence.getKey());
		return this;
	}

}
