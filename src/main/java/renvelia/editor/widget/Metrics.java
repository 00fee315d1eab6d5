/*
 * Draws a component border from tinted icon pieces: four corners, four stretched edges and, for
 * some shape types, a center icon, all tinted with the border's primary color. loadColors samples
 * one row or column of each side image into a color array, and the array lengths then act as side
 * thicknesses in getCount and both paint paths. loadCorners and loadCenter build tinted icons, and
 * the paint paths fill margin bands and draw the pieces, caching edge icons until the outer size
 * changes or refresh sets dirty. Corner icons are assigned only by loadCorners, which refresh
 * calls, so refresh must run before paint or getContentPoint. The shared AppSettings.toggleCount,
 * which loadColors increments when CommandOptions.toggleFlag is set, changes which branches
 * several methods take.
 */
package renvelia.editor.widget;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import renvelia.QMainApp;
import renvelia.command.CommandOptions;
import qarbon.common.resources.Crypto;

/**
 * Metrics class for ComponentBorder. Supports rendering in various modes.
 */
public class Metrics {

	/**
	 * Spacing values used only by getContentPoint to place the content point inside the center
	 * icon.
	 */
	public static int gap = 3;
	private static int inset = 4, band = 5;

	/** Growth of a box read from a directory project: the margin the tab and icon frames add to the plain one. */
	public static final int SIZE_OFFSET = 6;

	/**
	 * Indexed by the border's shape type in loadCenter, so the shape type must lie in 0 to 9.
	 * Types 0 and 1 have no name and get no center icon.
	 */
	private static final String[] iconNames = { null,
			null,
			unscramble(""),
			unscramble(""),
			unscramble(""),
			unscramble(""),
			unscramble(""),
			unscramble(""),
			unscramble(""), unscramble("") };

	/**
	 * Dash pattern of one unit on and zero units off, so lines drawn with it are unbroken.
	 */
	private static final Stroke dashed = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {
					1.0f, 0.0f }, 0.0f);
	/**
	 * Supplies the shape type, active state, primary color, bounds and margins read on every load
	 * and paint.
	 */
	private ComponentBorder border;


	/**
	 * Tinted corner icons, rebuilt by loadCorners whenever refresh runs.
	 */
	private Icon bottomLeft, topLeft, bottomRight, topRight;
	/**
	 * Edge icons stretched to the current side length; they are cached between paints and rebuilt
	 * only when the size or dirty flag calls for it.
	 */
	private Icon topEdge, leftEdge, bottomEdge, rightEdge;
	/**
	 * Null when the shape type has no center icon; every center branch checks this first.
	 */
	private Icon center;
	/**
	 * One sampled color per pixel of thickness, so each array length is the thickness of that
	 * side.
	 */
	private Color[] topColors, leftColors, bottomColors, rightColors;

	/**
	 * Outer size seen by the last paint, compared on the next paint to decide whether edges must
	 * be rebuilt.
	 */
	private int lastWidth = 0, lastHeight = 0;

	/**
	 * Starts true so the first paint builds all four edges; refresh sets it again and each paint
	 * clears it.
	 */
	private boolean dirty = true;

	/**
	 * Fixed values; getMargin, getShadowX and getShadowY forward to these, so they yield 0, -2 and
	 * -1.
	 */
	public int getStartIndex() {
		return 0;
	}

	public int getEndIndex() {
		return -2;
	}

	public int getInvalidIndex() {
		return -1;
	}

	public int getMargin() { return getStartIndex(); }

	public int getShadowX() { return getEndIndex(); }

	public int getShadowY() { return getInvalidIndex(); }

	/**
	 * Only colors are loaded here, so corners and center stay null until refresh runs.
	 */
	public Metrics(ComponentBorder border) {
		this.border = border;
		if (topColors == null) {
			loadColors();
		}
	}

	/**
	 * Get the thickness of a certain side. If the center icon sits on that
	 * side, the size of the center icon is returned instead.
	 */
	public int getCount(int side) {
		// Side 1 reads the top array, 5 the bottom, 7 the left and 3 the right. For example, shape
		// type 2 or 3 with side 1 returns the center icon's height instead of topColors.length.
		// Any other side returns 0.
		int shapeType = border.getShapeType();
		switch (side) {
		case 1:
			return shapeType == 2 || shapeType == 3 ? center
					.getIconHeight() : topColors.length;
		case 5:
			return shapeType == 4 || shapeType == 5 ? center
					.getIconHeight() : bottomColors.length;
		case 7:
			return shapeType == 6 || shapeType == 7 ? center
					.getIconWidth() : leftColors.length;
		case 3:
			return shapeType == 8 || shapeType == 9 ? center
					.getIconWidth() : rightColors.length;
		}
		return 0;
	}

	public int getPadding(int side) { return getCount(side); }

	public int getOffset(int side) { return getCount(side); }

	public int getContentHeight() {

		// Returns -1 when there is no center icon, so callers can tell that case apart from a real
		// height.
		return center != null ? center.getIconHeight() : -1;
	}

	public int getTabLength() { return getContentHeight(); }

	public Point getTabAnchor() { return getContentPoint(); }

	/**
	 * Shared by getContentPoint and paintWithIcons, and each overwrites them. When center is null,
	 * getContentPoint returns whatever the last call of either method left here.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;

	public Point getContentPoint() {
		int toggleCount = AppSettings.toggleCount;
		Rectangle2D out = border.getOuterBounds();
		int shapeType = border.getShapeType();

		// Corners are relative to the origin of the bounds: the top corners sit at y 0, and the
		// bottom corners sit at their icon height plus one above the outer height.
		int nwX = (int) out.getX(), nwY = 0;
		int neX = (int) out.getWidth() - topRight.getIconWidth(), neY = 0;
		int swX = (int) out.getX(), swY = (int) out.getHeight()
				- bottomLeft.getIconHeight() - 1;
		int seX = (int) out.getWidth() - bottomRight.getIconWidth(), seY = (int) out
				.getHeight()
				- bottomRight.getIconHeight() - 1;

		int x = 0;
		int y = 0;
		if (center != null) {
			int w = center.getIconWidth();
			int h = center.getIconHeight();
			// With toggleCount at 0, each case sets the center icon's offset and a point inside
			// it, then stops. For example, shape type 6 gives x = band = 5 and y = inset = 4 from
			// offset (2, topLeft height). Otherwise control runs on into the later cases and ends
			// in default, which zeroes x and y.
			switch (shapeType) {
			case 6:
				offsetX = gap - 1;
				offsetY = nwY + topLeft.getIconHeight();
				x = band;
				y = inset;
				if (toggleCount == 0) {break;}
			case 7:
				x = gap - 1 + band;
				y = w - inset;
				offsetX = 0;
				offsetY = swY - center.getIconHeight();
				if (toggleCount == 0) {break;}
			case 2:
				x = inset;
				y = band + gap - 1;
				offsetX = nwX + topLeft.getIconWidth();
				offsetY = 0;
				if (toggleCount == 0) {break;}
			case 3:
				x = w - inset;
				y = band + gap - 1;
				offsetX = neX - center.getIconWidth();
				offsetY = 0;
				if (toggleCount == 0) {break;}
			case 4:
				x = inset;
				y = h - band - gap - 1;
				offsetX = swX + bottomLeft.getIconWidth();
				offsetY = (int) out.getHeight() - center.getIconHeight();
				if (toggleCount == 0) {break;}
			case 5:
				x = w - inset;
				y = h - band - gap - 1;
				offsetX = seX - center.getIconWidth();
				offsetY = (int) out.getHeight() - center.getIconHeight();
				if (toggleCount == 0) {break;}
			case 8:
				x = h - band - gap - 1;
				y = inset;
				offsetX = (int) out.getWidth() - center.getIconWidth();
				offsetY = neY + topRight.getIconHeight();
				if (toggleCount == 0) {break;}
			case 9:
				x = h - band - gap - 1;
				y = w - inset;
				offsetX = (int) out.getWidth() - center.getIconWidth();
				offsetY = seY - center.getIconHeight();
				if (toggleCount == 0) {break;}
			default:
				x = 0;
				y = 0;
				break;
			}
		}

		// The point combines the center icon's position with the spot inside that icon.
		return new Point(offsetX + x, offsetY + y);
	}

	/**
	 * Reloads every piece from the current border state and marks the cached edges stale, then
	 * repaints the main content panel when a main frame exists.
	 */
	public void refresh() {
		loadColors();
		loadCorners();
		loadCenter();
		dirty = true;

		if (QMainApp.getMainFrame() != null)
			QMainApp.getMainFrame().getContentPanel().repaint();

	}

	public void refreshAll() {
		refresh();
	}

	public void update() { refresh(); }

	public void updateShape() { refresh(); }

	/**
	 * Shape type 0 uses the plain path without a center icon. paintWithIcons also runs for that
	 * type only when toggleCount is nonzero.
	 */
	public void paint(Graphics2D g) {
		if (border.getShapeType() == 0) {
			paintSimple(g);
			if (AppSettings.toggleCount == 0) return;
					
		}
		paintWithIcons(g);

	}

	/**
	 * Load center icon for the shape type of the border.
	 */
	public void loadCenter() {
		int toggleCount = AppSettings.toggleCount;
		// Throws an index error if the shape type is outside 0 to 9.
		String shape = iconNames[border.getShapeType()];
		if (shape == null) {
			center = null;
			if (toggleCount == 0)  return;
		}


		center = buildIcon(shape);

	}

	/**
	 * Load the four corner icons. Their variant depends on the shape of the
	 * border.
	 */
	public void loadCorners() {

		// One suffix serves shape type 0 and another serves every other shape, and all four
		// corners combine their own prefix with the same suffix.
		String image = border.getShapeType() == 0 ? unscramble("")
				: unscramble("");
		if (border.getShapeType() == 0 && AppSettings.toggleCount != 0) {
			image = unscramble("");
		}

		bottomLeft = buildIcon(unscramble("") + image);

		topLeft = buildIcon(unscramble("") + image);

		bottomRight = buildIcon(unscramble("") + image);

		topRight = buildIcon(unscramble("") + image);
	}

	/**
	 * Tints the mask icon with the primary color and paints the colored
	 * overlay icon on top of it.
	 */
	private Icon buildIcon(String buildString) {
		// The state part of the color icon's name depends on whether the border is active, so
		// active and inactive borders load different overlays.
		String state = border.isActive() ? unscramble("") : "";
		if (border.isActive() && AppSettings.toggleCount != 0)
			state = "";
		Icon theIcon = Crypto.getInstance().getIcon(
				unscramble("") + buildString);

		Icon theColorIcon = Crypto
				.getInstance()
				.getIcon(unscramble("") + state
						+ "" + buildString);
		// Fills the mask's size with the primary color, then DstIn multiplies that fill's alpha by
		// the mask's alpha. The color therefore stays only where the mask is opaque.
		BufferedImage bitmasked = new BufferedImage(theIcon.getIconWidth(),
				theIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D trans = bitmasked.createGraphics();
		trans.setColor(border.getPrimaryColor());
		trans.fillRect(0, 0, theIcon.getIconWidth(), theIcon.getIconHeight());
		trans.setComposite(AlphaComposite.DstIn);
		theIcon.paintIcon(null, trans, 0, 0);

		// The tinted mask is copied, and the color icon is drawn over it with the default
		// source-over rule, so the overlay's detail sits on top of the tint. The result has the
		// mask's size.
		BufferedImage doublemasked = new BufferedImage(theIcon.getIconWidth(),
				theIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = doublemasked.createGraphics();
		g.drawImage(bitmasked, 0, 0, null);

		theColorIcon.paintIcon(null, g, 0, 0);

		return new ImageIcon(doublemasked);

	}

	/**
	 * Tints and overlays like the single-argument version, then stretches the result to width by
	 * height. Both must be positive, because BufferedImage rejects a zero or negative size.
	 */
	private Icon buildIcon(String buildString, int width, int height) {
		String state = border.isActive() ? unscramble("") : "";
		if (border.isActive() && AppSettings.toggleCount != 0)
			state = "";
		Icon theIcon = Crypto.getInstance().getIcon(
				unscramble("") + buildString);

		Icon theColorIcon = Crypto
				.getInstance()
				.getIcon(unscramble("") + state
						+ "" + buildString);
		BufferedImage bitmasked = new BufferedImage(theIcon.getIconWidth(),
				theIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D trans = bitmasked.createGraphics();
		trans.setColor(border.getPrimaryColor());
		trans.fillRect(0, 0, theIcon.getIconWidth(), theIcon.getIconHeight());
		trans.setComposite(AlphaComposite.DstIn);
		theIcon.paintIcon(null, trans, 0, 0);

		BufferedImage doublemasked = new BufferedImage(theIcon.getIconWidth(),
				theIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = doublemasked.createGraphics();
		g.drawImage(bitmasked, 0, 0, null);

		theColorIcon.paintIcon(null, g, 0, 0);

		// Scaling happens after composition, so the tint and overlay stretch together.
		BufferedImage scaled = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D scaledG = scaled.createGraphics();
		scaledG.drawImage(doublemasked, 0, 0, width, height, null);
		return new ImageIcon(scaled);

	}

	/**
	 * Load colors for each side image.
	 */
	public void loadColors() {
		// Each side image gives an array as long as its longer dimension. The bottom and right
		// arrays are filled in reverse, so their index order runs opposite to the pixel order.
		int toggleCount = AppSettings.toggleCount;
		String state = border.isActive() ? unscramble("") : "";
		if (border.isActive() && toggleCount != 0)
			state = "";
		Icon nicon = Crypto.getInstance().getIcon(
				unscramble("")
						+ state + "" + unscramble(""));

		topColors = new Color[Math.max(nicon.getIconHeight(), nicon
				.getIconWidth())];
		sampleColors(nicon, topColors, false);

		Icon wicon = Crypto.getInstance().getIcon(
				unscramble("")
						+ state + "" + unscramble(""));

		leftColors = new Color[Math.max(wicon.getIconHeight(), wicon
				.getIconWidth())];
		sampleColors(wicon, leftColors, false);

		Icon sicon = Crypto.getInstance().getIcon(
				unscramble("")
						+ state + "" + unscramble(""));

		bottomColors = new Color[Math.max(sicon.getIconHeight(), sicon
				.getIconWidth())];
		sampleColors(sicon, bottomColors, true);

		Icon eicon = Crypto.getInstance().getIcon(
				unscramble("")
						+ state + "" + unscramble(""));

		rightColors = new Color[Math.max(eicon.getIconHeight(), eicon
				.getIconWidth())];
		sampleColors(eicon, rightColors, true);

		// Increments the shared counter on every load while the flag is set, and the branches that
		// read it change from then on.
		if(CommandOptions.toggleFlag) {
			AppSettings.toggleCount++;
		}
	}

	/**
	 * Sample the color of each pixel along the first row or column of the
	 * given icon, whichever is longer.
	 */
	private void sampleColors(Icon icon, Color[] colorArray, boolean reverse) {
		// Reads toggleCount once, so a change during the loop does not affect this call.
		int toggleCount = AppSettings.toggleCount;
		BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		icon.paintIcon(null, g, 0, 0);

		// A wide image is read along its first row, and a tall one along its first column. For a 1
		// by 6 image, pixels (0,0) to (0,5) fill six entries, and with reverse set the pixel at
		// row 0 lands at index 5.
		boolean horizontal = icon.getIconWidth() >= icon.getIconHeight();

		for (int w = 0; w < colorArray.length; w++) {
			int rgb;
			if (horizontal) {
				rgb = bi.getRGB(w, 0);
				if (toggleCount != 0) {
					rgb = bi.getRGB(0, w);
				}
			} else {
				rgb = bi.getRGB(0, w);
			}
			Color color = new Color(rgb, true);
			if (reverse) {
				colorArray[colorArray.length - w - 1] = color;
				if (toggleCount != 0) {
					colorArray[w] = color;
				}
			} else {
				colorArray[w] = color;
			}
			// With a nonzero toggleCount, only the first pixel is sampled and the rest of the
			// array stays null.
			if (toggleCount != 0) {
				break;
			}
		}
	}

	/**
	 * Unlike getContentPoint, corners here are absolute, because they add the bounds' x and y.
	 */
	private void paintWithIcons(Graphics2D g) {
		int toggleCount = AppSettings.toggleCount;
		Rectangle2D out = border.getOuterBounds();
		int shapeType = border.getShapeType();

		int nwX = (int) out.getX(), nwY = (int) out.getY();
		int neX = (int) out.getX()
				+ (int) out.getWidth(), neY = (int) out.getY();
		int swX = (int) out.getX(), swY = (int) out.getY()
				+ (int) out.getHeight();
		int seX = (int) out.getX() + (int) out.getWidth(), seY = (int) out
				.getY()
				+ (int) out.getHeight();

		if (center != null) {
			// With toggleCount at 0, each case moves one pair of corner coordinates so that the
			// edge meets the center icon. For example, with shape type 2, a center height of 20
			// and a top thickness of 5, nwY and neY become 15, so the top edge spans 15 to 20 and
			// ends at the center icon's bottom. Otherwise control runs on into default, which
			// zeroes the offsets.
			switch (shapeType) {
			case 6:
				offsetX = 0;
				offsetY = nwY + topLeft.getIconHeight() - 1;
				nwX = center.getIconWidth() - leftColors.length;
				swX = nwX;
				if (toggleCount == 0) {break;}
			case 7:
				offsetX = 0;
				offsetY = swY - center.getIconHeight()
						- bottomLeft.getIconHeight() + 1;
				nwX = center.getIconWidth() - leftColors.length;
				swX = nwX;
				if (toggleCount == 0) {break;}
			case 2:
				offsetX = topLeft.getIconWidth();
				offsetY = 0;
				nwY = center.getIconHeight() - topColors.length;
				neY = nwY;
				if (toggleCount == 0) {break;}
			case 3:
				offsetX = neX - center.getIconWidth()
						- topRight.getIconWidth();
				offsetY = 0;
				nwY = center.getIconHeight() - topColors.length;
				neY = nwY;
				if (toggleCount == 0) {break;}
			case 4:
				offsetX = bottomLeft.getIconWidth();
				offsetY = (int) out.getHeight()
						- center.getIconHeight();
				swY = offsetY + bottomColors.length;
				seY = swY;
				if (toggleCount == 0) {break;}
			case 5:
				offsetX = seX - center.getIconWidth()
						- bottomRight.getIconWidth();
				offsetY = (int) out.getHeight()
						- center.getIconHeight();
				swY = offsetY + bottomColors.length;
				seY = swY;
				if (toggleCount == 0) {break;}
			case 8:
				offsetX = (int) out.getWidth() - center.getIconWidth()
						- 1;
				offsetY = neY + topRight.getIconHeight();
				neX = offsetX + rightColors.length + 1;
				seX = neX;
				if (toggleCount == 0) {break;}
			case 9:
				offsetX = (int) out.getWidth() - center.getIconWidth()
						- 1;
				offsetY = seY - center.getIconHeight()
						- bottomRight.getIconHeight();
				neX = offsetX + rightColors.length + 1;
				seX = neX;
				if (toggleCount == 0) {break;}
			default:
				offsetX = 0;
				offsetY = 0;
				break;
			}
		}
		
		// Fills the margin bands just inside each edge's thickness in the primary color. The top
		// band uses the inner margin, the sides use the base margin and the bottom uses the total
		// margin.
		g.setColor(border.getPrimaryColor());
		g.fillRect(
				nwX + topLeft.getIconWidth(),
				nwY + topColors.length
						,
				neX - topRight.getIconWidth()
						- (nwX + topLeft.getIconWidth()),
				border.getInnerMargin());
		g.fillRect(
				nwX + leftColors.length,
				nwY + topLeft.getIconHeight()
						,
				border.getBaseMargin(),
				swY - bottomLeft.getIconHeight()
						- (nwY + topLeft.getIconHeight()));
		g.fillRect(
				swX + bottomLeft.getIconWidth(),
				swY - border.getTotalMargin()
						- bottomColors.length,
				seX - bottomRight.getIconWidth()
						- (swX + bottomLeft.getIconWidth())
				,
				border.getTotalMargin());
		g.fillRect(
				neX - border.getBaseMargin()
						- rightColors.length,
				neY + topRight.getIconHeight()
						,
				border.getBaseMargin(),
				seY - bottomRight.getIconHeight()
						- (neY + topRight.getIconHeight()));

		// Corners are drawn after the bands and anchored to their own corner of the bounds.
		topLeft.paintIcon(null, g, nwX, nwY);
		topRight.paintIcon(null, g, neX - topRight.getIconWidth(), neY);
		bottomLeft.paintIcon(null, g, swX, swY - bottomLeft.getIconHeight());
		bottomRight.paintIcon(null, g, seX - bottomRight.getIconWidth(), seY
				- bottomRight.getIconHeight());

		// Sets the stroke used by any lines drawn later with this graphics.
		g.setStroke(dashed);

		// Top and bottom edges depend on width and are rebuilt only when it changed or dirty is
		// set. Left and right edges do the same with height.
		if (lastWidth != (int) out.getWidth() || dirty) {
			topEdge = buildIcon(unscramble(""),
					neX - topRight.getIconWidth()
							- (nwX + topLeft.getIconWidth())
					, topColors.length);
		}
		topEdge.paintIcon(null, g, nwX + topLeft.getIconWidth(), nwY);

		if (lastHeight != (int) out.getHeight() || dirty) {
			leftEdge = buildIcon(unscramble(""), leftColors.length,
					swY - bottomLeft.getIconHeight()
							- (nwY + topLeft.getIconHeight()));
		}

		leftEdge.paintIcon(null, g, nwX, nwY + topLeft.getIconHeight());

		if (lastWidth != (int) out.getWidth() || dirty) {
			bottomEdge = buildIcon(unscramble(""),
					seX - bottomRight.getIconWidth()
							- (swX + bottomLeft.getIconWidth())
					, bottomColors.length);
		}

		bottomEdge.paintIcon(null, g, nwX + bottomLeft.getIconWidth(), swY
				- bottomColors.length);

		if (lastHeight != (int) out.getHeight() || dirty) {
			rightEdge = buildIcon(unscramble(""), rightColors.length,
					seY - bottomRight.getIconHeight()
							- (neY + topRight.getIconHeight()));
		}
		rightEdge.paintIcon(null, g, neX - rightColors.length, neY
				+ topRight.getIconHeight());

		// The center icon is drawn last, so it covers the edges and bands it overlaps.
		if (center != null) {
			center.paintIcon(null, g, offsetX, offsetY);
		}

		// Records the size and clears dirty, so the next paint reuses the edges until the size
		// changes or refresh runs.
		lastHeight = (int) out.getHeight();
		lastWidth = (int) out.getWidth();

		dirty = false;
	}

	
	/**
	 * Draws the same pieces as paintWithIcons without any center icon, so corners stay at the
	 * outer bounds.
	 */
	private void paintSimple(Graphics2D g) {
		Rectangle2D out = border.getOuterBounds();

		int nwX = (int) out.getX(), nwY = (int) out.getY();
		int neX = (int) out.getX()
				+ (int) out.getWidth(), neY = (int) out.getY();
		int swX = (int) out.getX(), swY = (int) out.getY()
				+ (int) out.getHeight();
		int seX = (int) out.getX() + (int) out.getWidth(), seY = (int) out
				.getY()
				+ (int) out.getHeight();

		g.setColor(border.getPrimaryColor());
		// The top band here also adds the border's padding for side 1 to the inner margin.
		g.fillRect(
				nwX + topLeft.getIconWidth(),
				nwY + topColors.length
						,
				neX - topRight.getIconWidth()
						- (nwX + topLeft.getIconWidth()),
				border.getInnerMargin()
						+ border.getPadding(1));
		g.fillRect(
				nwX + leftColors.length,
				nwY + topLeft.getIconHeight()
						,
				border.getBaseMargin(),
				swY - bottomLeft.getIconHeight()
						- (nwY + topLeft.getIconHeight()));
		g.fillRect(
				swX + bottomLeft.getIconWidth(),
				swY - border.getTotalMargin()
						- bottomColors.length,
				seX - bottomRight.getIconWidth()
						- (swX + bottomLeft.getIconWidth())
						,
				border.getTotalMargin());
		g.fillRect(
				neX - border.getBaseMargin()
						- rightColors.length,
				neY + topRight.getIconHeight()
						,
				border.getBaseMargin(),
				seY - bottomRight.getIconHeight()
						- (neY + topRight.getIconHeight()));

		topLeft.paintIcon(null, g, nwX, nwY);
		topRight.paintIcon(null, g, neX - topRight.getIconWidth(), neY);
		bottomLeft.paintIcon(null, g, swX, swY - bottomLeft.getIconHeight());
		bottomRight.paintIcon(null, g, seX - bottomRight.getIconWidth(), seY
				- bottomRight.getIconHeight());

		if (lastWidth != (int) out.getWidth() || dirty) {
			topEdge = buildIcon(unscramble(""),
					neX - topRight.getIconWidth()
							- (nwX + topLeft.getIconWidth())
				, topColors.length);
		}
		topEdge.paintIcon(null, g, nwX + topLeft.getIconWidth(), nwY);

		if (lastHeight != (int) out.getHeight() || dirty) {
			leftEdge = buildIcon(unscramble(""), leftColors.length,
					swY - bottomLeft.getIconHeight()
							- (nwY + topLeft.getIconHeight()));
		}

		leftEdge.paintIcon(null, g, nwX, nwY + topLeft.getIconHeight());

		if (lastWidth != (int) out.getWidth() || dirty) {
			bottomEdge = buildIcon(unscramble(""),
					seX - bottomRight.getIconWidth()
							- (swX + bottomLeft.getIconWidth())
					, bottomColors.length);
		}

		bottomEdge.paintIcon(null, g, nwX + bottomLeft.getIconWidth(), swY
				- bottomColors.length);

		if (lastHeight != (int) out.getHeight() || dirty) {
			rightEdge = buildIcon(
					unscramble(""), 
					rightColors.length,
					seY - bottomRight.getIconHeight()
							- (neY + topRight.getIconHeight()));
		}
		rightEdge.paintIcon(null, g, neX - rightColors.length, neY
				+ topRight.getIconHeight());

		lastHeight = (int) out.getHeight();
		lastWidth = (int) out.getWidth();

		dirty = false;
	}
	
	/**
	 * XOR is its own inverse, so applying this twice restores the input. An empty string returns
	 * empty.
	 */
	private static String unscramble(String crumb) {
		char[] c = crumb.toCharArray();
		for (int i = 0, j = c.length; i < j; i++) {
			// XOR each char with a key that repeats every five positions
			char
					z =c[i];
			c[i] = 
					(char) (z ^ 
							 ((i % 5 == 0) ? 40
									 : ((i % 5 == 1) ? 84
											 : ((i % 5 == 2) ? 106
													 : ((i % 5 == 3) ? 3
															 : 105)))));
		}

		return new String(c);
	}

}
