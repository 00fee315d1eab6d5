package renvelia.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

import renvelia.component.IconLoader;

/**
 * A standard button that supports both selected and unselected semantics;
 * similar to a JCheckBox.
 */
public class SelectableButton extends PaintButton {

	/**
	 * Default constructor.
	 * 
	 */
	public SelectableButton() {
		super();
	}

	/**
	 * Creates a blank button with an icon.
	 * 
	 */
	public SelectableButton(Icon icon) {
		super(icon);
	}

	/**
	 * Creates a named button with a standard icon name.
	 * 
	 */
	public SelectableButton(String iconName) {
		super(IconLoader.loadNamedIcon(decode(""), iconName));
	}

	/**
	 * Creates a button with an action.
	 * 
	 */
	public SelectableButton(Action action) {
		super(action);
	}

	/**
	 * Resets the button and installs a toggle button model.
	 * 
	 */
	protected void reset() {
		super.reset();
		setModel(new JToggleButton.ToggleButtonModel());
	}

	/**
	 * Paints the button and, while it is selected, the pressed painter over
	 * it.
	 * 
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension d = getSize();
		ButtonModel model = getModel();

		if (model.isSelected()) {
			getPressedPainter().paint(this, g, 0, 0, d.width, d.height);
		}
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++)
			cs[i] = (char) (cs[i] ^ KEYS[i % KEYS.length]);
		return new String(cs);
	}

	private static final int[] KEYS = {
			79,
			124,
			55,
			106,
			44
	};
}
