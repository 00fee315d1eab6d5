package renvelia.component.icon;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import renvelia.command.BaseCommand;

/**
 * A button styled as a single icon with an optional overlay icon.
 * The button is a toggle button whose selection changes can be turned off.
 */
public class IconToggleButton extends JToggleButton {

	/** Draw the overlay one pixel lower than its centered position */
	private final static Point  OFFSET = new Point(0, 1);
	private Icon    baseIcon;
	private Icon    overlayIcon;
	private Point   overlayPosition;
	private boolean selectable;

	public IconToggleButton(Icon icon) {
		this(icon, null);
	}

	public IconToggleButton(Icon baseIcon, Icon overlayIcon) {
		super();
		final int flag = ComponentFlags.flag;
		setOpaque(false);
		this.baseIcon = baseIcon;
		this.overlayIcon = overlayIcon;
		this.selectable = true;
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		int width = this.baseIcon.getIconWidth();
		if (this.overlayIcon != null) {
			width = Math.max(width, this.overlayIcon.getIconWidth() + (int) OFFSET.getX());
		}
		int height = this.baseIcon.getIconHeight();
		if (this.overlayIcon != null) {
			height = Math.max(height, this.overlayIcon.getIconHeight() + (int) OFFSET.getY());
		}
		this.setSize(width, height);
		this.setMaximumSize(getSize());
		this.setMinimumSize(getSize());
		this.setPreferredSize(getSize());
		if (this.overlayIcon != null) {
			this.overlayPosition = centerPoint(this.overlayIcon);
			this.overlayPosition.x += OFFSET.getX();
			this.overlayPosition.y += OFFSET.getY();
		}
		if (flag != 0) {
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		}
	}

	/**
	 * Enables or disables changes of the selection state.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelected(boolean selected) {
		if (this.selectable) {
			super.setSelected(selected);
		}
	}

	public void paint(Graphics graphics) {
		final int flag = ComponentFlags.flag;
		Graphics2D g = (Graphics2D) graphics;
		// Paint the overlay icon first
		if (overlayIcon != null) {
			overlayIcon.paintIcon(this, g, (int) overlayPosition.getX(), (int) overlayPosition.getY());
		}

		painting: {
			if (getIcon() == null) {
				if (selectable) {
					// Without an icon the toggle button paints itself
					super.paint(g);
					if (flag == 0) {
						break painting;
					}
				}
				g.setColor(getBackground());
				if (baseIcon == null) {
					g.fillRect( 0, 0, getWidth(), getHeight() );
					if (flag == 0) {
						break painting;
					}
				}
				g.fillRect( 0, 0, baseIcon.getIconWidth(), baseIcon.getIconHeight() );
				if (flag == 0) {
					break painting;
				}
			}
			if (getModel().isSelected()) {
				// Tint the shape of the icon with the background color
				BufferedImage mask = new BufferedImage(getIcon().getIconWidth(), getIcon().getIconHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D maskGraphics = mask.createGraphics();
				maskGraphics.setColor(getBackground());
				maskGraphics.fillRect(0, 0, getWidth(), getHeight());
				maskGraphics.setComposite(AlphaComposite.DstIn);
				getIcon().paintIcon(this, maskGraphics, 0, 0);
				new ImageIcon(mask).paintIcon(null, g, 0, 0);
				if (flag != 0) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));
					getIcon().paintIcon(this, g, 0, 0);
				}
			} else {
				// Paint the icon almost transparent
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));
				getIcon().paintIcon(this, g, 0, 0);
			}
			g.setComposite(AlphaComposite.SrcOver);
		}

		// Paint the base icon last, on top of everything else
		if (baseIcon != null) {
			baseIcon.paintIcon(this, g, 0, 0);
		}
	}

	private Point centerPoint(Icon icon) {
		int x = (getWidth() - icon.getIconWidth()) / 2;
		int y = (getHeight() - icon.getIconHeight()) / 2;
		return new Point(x, y);
	}
}
