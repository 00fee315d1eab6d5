/*
 * Supplies changing insets for the LayeredPanel's center pane: top and bottom follow the heights
 * of panelOne and panelTwo, and right and left follow the widths of panelThree and panelFour. It
 * paints nothing and is not opaque, so each gap shows whatever lies behind it.
 */
package renvelia.panel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Leaves a one pixel gap on each side whose side panel is visible and sized.
 */
class LayerBorder implements Border {
	private final LayeredPanel owner;
	Insets insets;

	private LayerBorder(LayeredPanel owner) {
		this.owner = owner;
		// One Insets object is reused and overwritten on each query, so a value returned earlier
		// changes with later calls.
		insets = new Insets(0, 0, 0, 0);
	}

	public Insets getBorderInsets(Component c) {
		if (LayeredPanel.getPanelOne(owner).isVisible() && LayeredPanel.getPanelOne(owner).getHeight() > 0) {
			insets.top = 1;
		} else {
			insets.top = 0;
		}

		if (LayeredPanel.getPanelTwo(owner).isVisible() && LayeredPanel.getPanelTwo(owner).getHeight() > 0) {
			insets.bottom = 1;
		} else {
			insets.bottom = 0;
		}

		if (LayeredPanel.getPanelThree(owner).isVisible() && LayeredPanel.getPanelThree(owner).getWidth() > 0) {
			insets.right = 1;
		} else {
			insets.right = 0;
		}

		if (LayeredPanel.getPanelFour(owner).isVisible() && LayeredPanel.getPanelFour(owner).getWidth() > 0) {
			insets.left = 1;
		} else {
			insets.left = 0;
		}

		return insets;
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	}

	LayerBorder(LayeredPanel owner, HelperTag tag) {
		this(owner);
	}
}
