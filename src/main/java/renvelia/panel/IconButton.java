/*
 * Flat button that shows one class-wide icon at rest and another while pressed, with no margin,
 * border or rollover. Both icons are loaded once from Crypto when the class initializes.
 */
package renvelia.panel;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import qarbon.common.resources.Crypto;

public class IconButton extends JButton {
	private static final Icon NORMAL_ICON = Crypto.getInstance().getIcon(decode(""));
	private static final Icon PRESSED_ICON = Crypto.getInstance().getIcon(decode(""));

	public IconButton() {
		super(NORMAL_ICON);

		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorderPainted(false);
		setRolloverEnabled(false);
		setPressedIcon(PRESSED_ICON);
	}

	public void updateUI() {
		super.updateUI();

		// Replacing the look-and-feel delegate with the basic one on every UI update keeps the
		// flat painting after a look-and-feel switch.
		setUI(BasicButtonUI.createUI(this));
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String in) {
		char[] array = in.toCharArray();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			int s;
			// i % 5 picks the key, so indices 0 and 5 both use 40.
			switch (i % 5) {
				case 0:
					s = 40;
					break;
				case 1:
					s = 50;
					break;
				case 2:
					s = 46;
					break;
				case 3:
					s = 112;
					break;
				default:
					s = 24;
					break;
			}
			array[i] ^= s;
		}

		return new String(array);
	}
}
