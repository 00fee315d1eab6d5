/*
 * Sets up a left-aligned button showing text and icon, with a hover effect and a border whose
 * padding depends on its group position (1, 2 or 3). Three Hotspot painters are built for that
 * position, and the normal painter's height becomes the button's fixed height. When painting, the
 * background for the current mouse state is drawn first and the base content after it.
 */
package renvelia.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;

import renvelia.component.Hotspot;

/**
 * A left aligned button with text and icon whose border and painters depend
 * on its position in a group.
 */

public class ActionButton extends PaintButton {

	public ActionButton(Action action, int position) {
		super(action, position);
	}

	protected void initButton(int position) {
		// Snapshot of the shared skipFlag; when it is 0, each position exits the labelled block
		// after setting its own border.
		int m = skipFlag;

		super.initButton(position);

		this.setTextVisible(true);
		this.setHorizontalAlignment(LEFT);
		this.setIconTextGap(8);
		this.setHoverEffect(true);

		// Position 1 pads 12 px on the left and position 3 pads 12 px on the right; position 2
		// uses 8 px on both sides. Any other value keeps the border set by super.initButton.
		border: {
			if (position == 1) {
				this.setBorder(BorderFactory.createEmptyBorder(6, 12, 10, 8));
				if (m == 0)
					break border;
			}
			if (position == 3) {
				this.setBorder(BorderFactory.createEmptyBorder(6, 8, 10, 12));
				if (m == 0)
					break border;
			}
			if (position == 2) {
				this.setBorder(BorderFactory.createEmptyBorder(6, 8, 10, 8));
			}
		}

		setNormalPainter(new Hotspot(decode(""), position));
		setPressedPainter(new Hotspot(decode(""), position));
		setRolloverPainter(new Hotspot(decode(""), position));

		{
			// Width 0 leaves width to the layout, while the equal minimum and maximum heights pin
			// the button to the painter's height.
			Dimension size = new Dimension(0, this.getNormalPainter().getHeight());
			this.setMinimumSize(size);
			this.setMaximumSize(size);
		}
	}

	public void paintComponent(Graphics g) {

		ButtonModel model = this.getModel();

		// With the hover effect on, the normal background is drawn only while the mouse is away.
		// With it off, nothing is drawn at rest. A press with the mouse outside matches neither of
		// the next two tests.
		if (isHoverEffect() && !model.isRollover()) {
			paintNormal(g);
		}

		if (model.isRollover() && model.isPressed() && model.isArmed()) {
			paintPressed(g);
		}

		if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
			paintRollover(g);
		}

		paintBase(g);
	}

	/**
	 * XORs each char with KEYS cycled by index, so a 7-char input uses keys 0 to 4 and then 0 and
	 * 1; applying it twice returns the input.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++)
			cs[i] = (char) (cs[i] ^ KEYS[i % KEYS.length]);
		return new String(cs);
	}

	private static final int[] KEYS = {
			105,
			58,
			42,
			17,
			108
	};
}
