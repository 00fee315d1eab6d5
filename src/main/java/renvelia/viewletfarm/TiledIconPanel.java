/*
 * Draws one fixed icon at the left edge and repeats a second icon to its right across the rest of
 * the width. Its preferred and minimum height equal the left icon's height.
 */
package renvelia.viewletfarm;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

public class TiledIconPanel extends JComponent
{
	private Icon leftIcon;
	private Icon repeatIcon;
	private Dimension preferredSize;

	public TiledIconPanel(Icon leftIcon, Icon repeatIcon)
	{
		this.leftIcon = leftIcon;
		this.repeatIcon = repeatIcon;
		// Width 0 leaves the width to the layout. The left icon must be non-null here.
		this.preferredSize = new Dimension(0, this.leftIcon.getIconHeight());
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		leftIcon.paintIcon(this, g, 0, 0);

		// Example: width 100, a 20-pixel left icon and 30-pixel tiles give rightWidth 80. The loop
		// runs while x <= 100, so tiles land at x = 20, 50 and 80, and the last one runs past the
		// edge and is clipped.
		int rightWidth = getSize().width - leftIcon.getIconWidth();

		// A zero-width repeat icon would never advance x, so tiling is skipped for it.
		if (rightWidth > 0 && repeatIcon.getIconWidth() > 0)
		{
			int x = leftIcon.getIconWidth();

			// Tile the repeat icon across the remaining width
			while (x <= leftIcon.getIconWidth() + rightWidth)
			{
				repeatIcon.paintIcon(this, g, x, 0);
				x += repeatIcon.getIconWidth();

				if (FileItem.interrupted) break;
			}
		}
	}

	/**
	 * Both size methods return the same Dimension instance, computed once in the constructor.
	 */
	public Dimension getMinimumSize()
	{
		return preferredSize;
	}

	public Dimension getPreferredSize()
	{
		return preferredSize;
	}
}
