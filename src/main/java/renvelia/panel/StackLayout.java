/*
 * Lays out children either down a column or all on one shared area. VERTICAL gives each child its
 * preferred height at full inner width, one below the next. Any other axis gives every child the
 * full height inside the top and bottom insets. Preferred size counts visible children only.
 */
package renvelia.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A simple layout manager used internally.
 */
class StackLayout implements LayoutManager {
	private final static int HORIZONTAL = 0;
	private final static int VERTICAL = 1;

	private int axis;
	private Dimension minSize;

	/**
	 * Creates the layout manager for the specified axis.
	 */
	public StackLayout(int axis) {
		this.axis = axis;
		minSize = new Dimension(0, 0);
	}

	public Dimension minimumLayoutSize(Container container) {
		// The same minSize instance is returned here and for an empty container.
		return minSize;
	}

	public Dimension preferredLayoutSize(Container container) {
		if (container.getComponentCount() == 0)
			return minSize;

		Dimension result = new Dimension(minSize);
		Component c;

		if (axis == VERTICAL) {
			Insets insets = container.getInsets();
			// Example: insets top 1 and bottom 1 with visible children 100x20 and 80x30 give a
			// preferred size of 100x52; left and right insets are not added.
			result.height += insets.top + insets.bottom;
			for (int i = 0; i < container.getComponentCount(); i++) {
				c = container.getComponent(i);
				if (c.isVisible()) {
					result.width = Math.max(result.width, c.getPreferredSize().width);
					result.height += c.getPreferredSize().height;
				}
			}

			return result;
		}

		for (int i = 0; i < container.getComponentCount(); i++) {
			c = container.getComponent(i);
			if (c.isVisible())
				result.height = Math.max(result.height, c.getPreferredSize().height);
		}

		return result;
	}

	public void layoutContainer(Container container) {
		Dimension size = container.getSize();
		Insets insets = container.getInsets();
		Component c;

		if (axis == VERTICAL) {
			int y = insets.top;

			// Visibility is not checked here, so each child advances y by its preferred height.
			for (int i = 0; i < container.getComponentCount(); i++) {
				c = container.getComponent(i);
				Dimension cSize = c.getPreferredSize();
				c.setBounds(insets.left, y, size.width - (insets.left + insets.right), cSize.height);
				y += cSize.height;
			}

			return;
		}

		for (int i = 0; i < container.getComponentCount(); i++) {
			container.getComponent(i).setBounds(0, insets.top, size.width, size.height - (insets.top + insets.bottom));
		}
	}

	public void removeLayoutComponent(Component c) {
	}

	public void addLayoutComponent(String name, Component c) {
	}
}
