/*
 * On each action, fires a property change on the panel from its current expanded value to the
 * opposite one without changing the panel itself. A listener such as LayeredPanel applies the new
 * state.
 */
package renvelia.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction implements ActionListener {
	private final ExpandablePanel _panel;

	ToggleAction(ExpandablePanel panel) {
		_panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		boolean isExpanded = _panel.isExpanded();
		_panel.firePropertyChange(decode(""), isExpanded, !isExpanded);
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String in) {
		char[] array = in.toCharArray();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			int s;
			// Indices 4 and 9 both use the fifth key value.
			switch (i % 5) {
				case 0:
					s = 57;
					break;
				case 1:
					s = 19;
					break;
				case 2:
					s = 82;
					break;
				case 3:
					s = 102;
					break;
				default:
					s = 111;
					break;
			}
			array[i] ^= s;
		}

		return new String(array);
	}

}
