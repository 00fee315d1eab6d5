/*
 * Holds a frame's icons together with their cached sizes and lays them out around a rectangle on
 * every paint call. Icons are loaded by Crypto.getInstance().getIcon from a prefix joined to a
 * per-piece suffix, or passed in directly. Each setter stores one icon and records its width and
 * height, zero when null. paint places the corners at fixed offsets from those cached sizes and
 * hands the edge strips and the middle to ImageScaler, so a piece is positioned only from what its
 * setter recorded.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import renvelia.util.ImageScaler;
import qarbon.common.resources.Crypto;

/**
 * Paints a frame from up to nine icons: a top row, a bottom row, side columns
 * and a middle area. The edge and middle pieces are stretched to the given size.
 * In MODE_2 the left middle column is not painted.
 */
public class Hotspot
{
	/**
	 * Mode matters only to the (String, int) constructor, which picks the side-column icons, and
	 * to paint, which checks it for MODE_2.
	 */
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;

	private Icon centerIcon;

	private Icon leftIcon;
	private Icon rightIcon;
	private Icon bottomIcon;
	private Icon bottomRightIcon;
	private Icon bottomLeftIcon;

	private Icon leftMiddleIcon;
	private Icon rightMiddleIcon;
	private Icon middleIcon;

	/**
	 * Read only by getHeight; paint never uses it.
	 */
	private int centerHeight;

	/**
	 * leftHeight and rightHeight set where the side columns start below the top row in paint.
	 */
	private int leftWidth;
	private int leftHeight;

	private int rightWidth;
	private int rightHeight;

	private int bottomHeight;
	private int bottomLeftWidth;
	private int bottomLeftHeight;

	private int bottomRightWidth;
	private int bottomRightHeight;

	private int leftMiddleWidth;
	private int leftMiddleHeight;

	private int rightMiddleWidth;
	private int rightMiddleHeight;

	/**
	 * Stays 0 unless the (String, int) constructor sets it, so the other constructors paint the
	 * left middle column whenever it is non-null.
	 */
	private int mode;

	public Hotspot(String prefix)
	{
		// Passes grid as false, so no middle icon is loaded and paint returns before the middle
		// fill.
		this(prefix, false);
	}

	public Hotspot(String prefix, int mode)
	{
		// dismissCode is read once here; when it is 0 each mode branch returns after setting its
		// side icons, otherwise control falls through to the later checks and to the final two
		// setters, which replace both side icons.
		int dismissCode = BaseDialog.dismissCode;
		this.mode = mode;
		// The middle icon is loaded for every mode, before any branch.
		setMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		if (this.mode == Hotspot.MODE_1)
		{
			setLeftMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
			setRightMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
			if (dismissCode == 0)
				return;
		}
		if (this.mode == Hotspot.MODE_3)
		{
			// A null left middle icon sets leftMiddleWidth to 0, so the middle fill in paint
			// starts at x.
			setLeftMiddleIcon(null);
			setRightMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
			if (dismissCode == 0)
				return;
		}
		if (this.mode == Hotspot.MODE_2)
		{
			setLeftMiddleIcon(null);
			setRightMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
			if (dismissCode == 0)
				return;
		}
		// Reached directly for MODE_0 or any unlisted value.
		setLeftMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setRightMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
	}

	public Hotspot(String prefix, boolean grid)
	{
		setCenterIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setLeftIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setRightIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setRightMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		// Only with grid true is a middle icon loaded; without it paint draws just the frame.
		if (grid)
			setMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setLeftMiddleIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setBottomIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setBottomLeftIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
		setBottomRightIcon(Crypto.getInstance().getIcon(prefix + xorDecode("")));
	}

	/**
	 * Arguments run left, top, right, right middle, bottom right, bottom, bottom left, left
	 * middle, then middle, each going to its setter.
	 */
	public Hotspot(Icon l, Icon c, Icon r, Icon rm, Icon br, Icon b, Icon bl, Icon lm, Icon m)
	{
		setLeftIcon(l);
		setCenterIcon(c);
		setRightIcon(r);
		setRightMiddleIcon(rm);
		setMiddleIcon(m);
		setLeftMiddleIcon(lm);
		setBottomIcon(b);
		setBottomLeftIcon(bl);
		setBottomRightIcon(br);
	}

	public void paint(Component c, Graphics _g, int x, int y, int w, int h)
	{
		// Top row: the right corner is anchored at the right edge, the top strip stretched between
		// the corners; with w 100, leftWidth 10 and rightWidth 12 it starts at x + 10 with width
		// 78.
		if (this.rightIcon != null)
			this.rightIcon.paintIcon(c, _g, x + w - this.rightWidth, y);
		if (this.centerIcon != null)
			ImageScaler.drawScaled(c, _g, this.centerIcon, x + this.leftWidth, y, w - (this.leftWidth + this.rightWidth));
		if (this.leftIcon != null)
			this.leftIcon.paintIcon(c, _g, x, y);
		// Bottom row mirrors the top but is anchored at y + h minus each piece's own height.
		if (this.bottomLeftIcon != null)
			this.bottomLeftIcon.paintIcon(c, _g, x, y + h - this.bottomLeftHeight);
		if (this.bottomIcon != null)
			ImageScaler.drawScaled(c, _g, this.bottomIcon, x + this.bottomLeftWidth, y + h - this.bottomHeight, w - (this.bottomLeftWidth + this.bottomRightWidth));
		if (this.bottomRightIcon != null)
			this.bottomRightIcon.paintIcon(c, _g, x + w - this.bottomRightWidth, y + h - this.bottomRightHeight);
		// Side columns fill the height between the top and bottom corners; with h 60, leftHeight
		// 10 and bottomLeftHeight 8 the left column starts at y + 10 and is 42 high.
		if ((this.leftMiddleIcon != null) && (this.mode != Hotspot.MODE_2))
			ImageScaler.drawFitted(c, _g, this.leftMiddleIcon, x, y + this.leftHeight, h - (this.leftHeight + this.bottomLeftHeight));
		if (this.rightMiddleIcon != null)
			ImageScaler.drawFitted(c, _g, this.rightMiddleIcon, x + w - this.rightMiddleWidth, y + this.rightHeight, h - (this.rightHeight + this.bottomRightHeight));
		// The middle is drawn last, inside the side columns.
		if (this.middleIcon == null)
			return;
		// Both the top and the height of the middle use the left-side heights only, and its width
		// subtracts the two side-column widths.
		Rectangle centerRect = new Rectangle(x + this.leftMiddleWidth, y + this.leftHeight, w - (this.leftMiddleWidth + this.rightMiddleWidth), h - (this.leftHeight + this.bottomLeftHeight));
		ImageScaler.drawScaled(c, _g, this.middleIcon, centerRect.x, centerRect.y, centerRect.width, centerRect.height);
	}

	public void setBottomIcon(Icon bottomIcon)
	{
		this.bottomIcon = bottomIcon;
		// Each setter caches the sizes paint needs, giving 0 for null so offsets collapse onto the
		// edge.
		this.bottomHeight = (this.bottomIcon != null ? this.bottomIcon.getIconHeight() : 0);
	}

	public void setBottomLeftIcon(Icon bottomLeftIcon)
	{
		this.bottomLeftIcon = bottomLeftIcon;
		this.bottomLeftWidth = (this.bottomLeftIcon != null ? this.bottomLeftIcon.getIconWidth() : 0);
		this.bottomLeftHeight = (this.bottomLeftIcon != null ? this.bottomLeftIcon.getIconHeight() : 0);
	}

	public void setBottomRightIcon(Icon bottomRightIcon)
	{
		this.bottomRightIcon = bottomRightIcon;
		this.bottomRightWidth = (this.bottomRightIcon != null ? this.bottomRightIcon.getIconWidth() : 0);
		this.bottomRightHeight = (this.bottomRightIcon != null ? this.bottomRightIcon.getIconHeight() : 0);
	}

	public void setCenterIcon(Icon centerIcon)
	{
		this.centerIcon = centerIcon;
		this.centerHeight = (this.centerIcon != null ? this.centerIcon.getIconHeight() : 0);
	}

	public void setLeftIcon(Icon leftIcon)
	{
		this.leftIcon = leftIcon;
		this.leftWidth = (this.leftIcon != null ? this.leftIcon.getIconWidth() : 0);
		this.leftHeight = (this.leftIcon != null ? this.leftIcon.getIconHeight() : 0);
	}

	public void setRightIcon(Icon rightIcon)
	{
		this.rightIcon = rightIcon;
		this.rightWidth = (this.rightIcon != null ? this.rightIcon.getIconWidth() : 0);
		this.rightHeight = (this.rightIcon != null ? this.rightIcon.getIconHeight() : 0);
	}

	public void setLeftMiddleIcon(Icon leftMiddleIcon)
	{
		this.leftMiddleIcon = leftMiddleIcon;
		this.leftMiddleWidth = (this.leftMiddleIcon != null ? this.leftMiddleIcon.getIconWidth() : 0);
		this.leftMiddleHeight = (this.leftMiddleIcon != null ? this.leftMiddleIcon.getIconHeight() : 0);
	}

	public void setRightMiddleIcon(Icon rightMiddleIcon)
	{
		this.rightMiddleIcon = rightMiddleIcon;
		this.rightMiddleWidth = (this.rightMiddleIcon != null ? this.rightMiddleIcon.getIconWidth() : 0);
		this.rightMiddleHeight = (this.rightMiddleIcon != null ? this.rightMiddleIcon.getIconHeight() : 0);
	}

	public void setMiddleIcon(Icon middleIcon)
	{
		// No size is cached, since the middle area is derived from its neighbours.
		this.middleIcon = middleIcon;
	}

	public Icon getBottomIcon()
	{
		return this.bottomIcon;
	}

	public Icon getLeftMiddleIcon()
	{
		return this.leftMiddleIcon;
	}

	public Icon getRightMiddleIcon()
	{
		return this.rightMiddleIcon;
	}

	public Icon getCenterIcon()
	{
		return this.centerIcon;
	}

	public Icon getTopIcon()
	{
		// Returns the same field as getCenterIcon.
		return this.centerIcon;
	}

	public Icon getLeftIcon()
	{
		return this.leftIcon;
	}

	public Icon getRightIcon()
	{
		return this.rightIcon;
	}

	public int getHeight()
	{
		// Sum of the three stacked pieces; with heights 8, 20 and 6 this gives 34.
		return this.centerHeight + getLeftMiddleHeight() + this.bottomHeight;
	}

	public void paintIcons(Component c, Graphics g, int x, int y, int w, int h)
	{
		// Delegates unchanged to paint.
		paint(c, g, x, y, w, h);
	}

	public int getLeftMiddleHeight()
	{
		// Reads the icon's height live rather than the cached leftMiddleHeight.
		if (this.leftMiddleIcon != null)
			return this.leftMiddleIcon.getIconHeight();
		return 0;
	}

	private static String xorDecode(String s)
	{
		// XORs each character with one of five fixed values chosen by its index mod 5, so applying
		// it twice returns the input.
		char[] chars = s.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++)
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 39 : i % 5 == 1 ? 56 : i % 5 == 2 ? 16 : i % 5 == 3 ? 83 : 122));
		return new String(chars);
	}
}
