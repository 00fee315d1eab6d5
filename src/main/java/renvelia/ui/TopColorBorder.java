/*
 * A list-cell border with a 3-pixel top strip filled with the given colour and a black line across
 * its second row. The 2-pixel side strips are painted in the component's background colour, and
 * the bottom inset is zero.
 */
package renvelia.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class TopColorBorder implements Border {
	
	private Insets insets = new Insets(3, 2, 0, 2);
	private Color  color;
	
	public TopColorBorder(Color color) {
		this.color = color;
	}

	public Insets getBorderInsets(Component c) {
		return insets;
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		
		Dimension size = c.getSize();
		
		g.setColor(color);
		g.fillRect(0, 0, size.width, insets.top);
		
		g.setColor(Color.BLACK);
		g.drawLine(0, 1, size.width, 1);
		
		g.setColor(c.getBackground());
		g.fillRect(0, insets.top, 2, size.height - insets.top);
		g.fillRect(size.width - 2, insets.top, 2, size.height - insets.top);

	}

}
