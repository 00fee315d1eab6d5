package renvelia.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/********************************************************************************************************
 * A JPanel which draws it's background using a tiled icon. **
 *******************************************************************************************************/

public class TiledIconPanel extends JPanel {
	private Icon icon;

	/**
	 * Creates a TiledIconPanel with an default FlowLayout, which will then present the panel's non-component space with an icon, tiled
	 * across both axes.
	 */
	public TiledIconPanel(Icon icon) {
		super();
		this.icon = icon;
	}

	/**
	 * Creates a TiledIconPanel with an default FlowLayout, which will then present the panel's non-component space with an icon, tiled
	 * across both axes.
	 */
	public TiledIconPanel(Icon icon, boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.icon = icon;
	}

	/**
	 * Creates a TiledIconPanel with the given layout, which will then present the panel's non-component space with an icon, tiled
	 * across both axes.
	 */
	public TiledIconPanel(Icon icon, LayoutManager layout) {
		super(layout);
		this.icon = icon;
	}

	/**
	 * Creates a TiledIconPanel with the given layout, which will then present the panel's non-component space with an icon, tiled
	 * across both axes.
	 */
	public TiledIconPanel(Icon icon, LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Draws the panel's background and then the icon, tiled across both axes, within the panel's bounds.
	 */
	public void paintComponent(Graphics g) {
		int __JumpIn__ = BaseDialog.dismissCode;

		super.paintComponent(g);

		// this draws a tiled this.icon within the bounds of the panel
		// first get the size of the current panel
		Dimension d = getSize();

		// now draw the icon
		int height = this.icon.getIconHeight(); // get the height of this.icon
		int width = this.icon.getIconWidth(); // get the width of this.icon
		if (width <= 0 || height <= 0)
			return; // an icon with no size (not loaded) has nothing to tile

		for (int y = 0; y < d.height; y += height) {
			for (int x = 0; x < d.width; x += width) {
				// icon is drawn with it's upper left corner at position x, y
				this.icon.paintIcon(this, g, x, y);

				if (__JumpIn__ != 0)
					break;
			}

			if (__JumpIn__ != 0)
				return;
		}
	}
}
