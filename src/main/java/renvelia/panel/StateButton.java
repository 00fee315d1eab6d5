/*
 * Flat button whose icon pair depends on a level and a toggled flag kept in its own fields. Every
 * setter updates the flag or the level and then reloads the icons. The eight icons are class-wide
 * and loaded once from Crypto. The toggled flag is separate from the button model, so isSelected
 * still reads the model.
 */
package renvelia.panel;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import qarbon.common.resources.Crypto;

public class StateButton extends JButton implements Levels {
	private static final Icon iconDefault = Crypto.getInstance().getIcon(decode(""));
	private static final Icon pressedDefault = Crypto.getInstance().getIcon(decode(""));

	private static final Icon iconAltOn = Crypto.getInstance().getIcon(decode(""));
	private static final Icon pressedAltOn = Crypto.getInstance().getIcon(decode(""));

	private static final Icon iconOff = Crypto.getInstance().getIcon(decode(""));
	private static final Icon pressedOff = Crypto.getInstance().getIcon(decode(""));

	private static final Icon iconOn = Crypto.getInstance().getIcon(decode(""));
	private static final Icon pressedOn = Crypto.getInstance().getIcon(decode(""));

	private int level;
	private boolean selected;

	public StateButton(int level, boolean selected) {
		this.level = level;
		this.selected = selected;

		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBorderPainted(false);
		setRolloverEnabled(false);
		updateIcons();
	}

	private void updateIcons() {
		// STATE_NONE chooses the on/off pair; any other level chooses altOn when toggled and the
		// default pair otherwise, so all nonzero levels look alike.
		if (level == STATE_NONE) {
			if (selected) {
				setIcon(iconOn);
				setPressedIcon(pressedOn);
			} else {
				setIcon(iconOff);
				setPressedIcon(pressedOff);
			}
		} else if (selected) {
			setIcon(iconAltOn);
			setPressedIcon(pressedAltOn);
		} else {
			setIcon(iconDefault);
			setPressedIcon(pressedDefault);
		}
	}

	public void setState(boolean selected) {
		setToggled(selected);
	}

	public boolean isToggled() {
		return selected;
	}

	public void setToggled(boolean selected) {
		this.selected = selected;
		updateIcons();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
		updateIcons();
	}

	public void updateUI() {
		super.updateUI();

		// Installing the basic delegate after each UI update keeps the borderless look after a
		// look-and-feel switch.
		setUI(BasicButtonUI.createUI(this));
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String in) {
		char[] array = in.toCharArray();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			int s;
			// The key index is i % 5, so index 6 takes the second value, 47.
			switch (i % 5) {
				case 0:
					s = 78;
					break;
				case 1:
					s = 47;
					break;
				case 2:
					s = 77;
					break;
				case 3:
					s = 56;
					break;
				default:
					s = 33;
					break;
			}
			array[i] ^= s;
		}

		return new String(array);
	}
}
