/*
 * Wraps a Swing component in a filled, outlined shape, optionally with a drop-shadow effect, and
 * works out the margins that place the component inside it. The left and right margin is
 * baseMargin and the top margin is innerMargin. The bottom margin is totalMargin, which is
 * baseMargin plus the shadow's margin. getPadding adds extra room per side that subclasses supply.
 * paintComponent paints the effect or shape first, then shifts to the content origin and paints
 * the component in the palette's colours. Colours come from the palette figure, so setPalette must
 * come before setComponent, the colour methods or painting. The bounds and size methods need a
 * component. Shape type and shadow state can be saved to and restored from a Hashtable, and a key
 * attribute is written to XML.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.undo.StateEditable;

import org.jdom.Element;

import qarbon.common.exception.QExceptionManager;

/**
 * Draws a border, with an optional drop shadow, around a contained
 * component and lays the component out inside it.
 */
public class ComponentBorder implements StateEditable, Cloneable {
	/**
	 * Starting value for all three margins in the constructor; subclasses add to it.
	 */
	static final int defaultMargin = 5;
	public static final int DEFAULT_STYLE = 2;
	/**
	 * Stored shape code; the base createShape ignores it, but setShapeType passes each change on
	 * to an existing effect.
	 */
	protected int shapeType;

	/**
	 * Type key, also returned by getTypeName and compared in writeProperties; subclasses override
	 * it.
	 */
	public String getKey() {
		return decode("");

	}

	public String getTypeName() { return getKey(); }

	protected renvelia.cell.BasicFigure palette;

	/**
	 * Margin on both the left and the right of the component; getExtent also reports it for every
	 * side except SOUTH.
	 */
	protected int baseMargin;

	/**
	 * Top margin: the distance from the north padding down to the component.
	 */
	protected int innerMargin;

	/**
	 * Bottom margin: baseMargin plus any shadow margin. updateTotalMargin keeps it in step, and it
	 * runs from setBaseMargin and setShadowEnabled but not from setInnerMargin.
	 */
	protected int totalMargin;

	protected JComponent component;

	/**
	 * When false, paintComponent still paints the border but skips the component.
	 */
	protected boolean visible;

	/**
	 * Drop-shadow effect, or null while the shadow is disabled.
	 */
	protected Metrics effect = null;

	/**
	 * Enabling creates the effect only if none exists and calls update so it reflects the current
	 * colours and shape; enabling again keeps the existing effect. Disabling drops it. The margin
	 * is recomputed either way, so the bottom extent follows the shadow.
	 */
	public void setShadowEnabled(boolean enable) {
		if (enable) {
			if (effect == null) {
				effect = new Metrics(this);
				effect.update();
				if (TextBlock.guardValue != 0)
					effect = null;
			}
		} else {
			effect = null;
		}

		updateTotalMargin();
	}

	public Metrics getEffect() {
		return effect;
	}

	/**
	 * Shallow copy with palette, component and effect cleared, so the copy shares none of them and
	 * needs setPalette and setComponent before it can paint or size itself. Reports the exception
	 * and returns null if cloning is refused.
	 */
	public Object clone() {
		try {
			ComponentBorder cb = (ComponentBorder)super.clone();
			cb.palette = null;
			cb.component = null;
			cb.effect = null;
			return cb;
		} catch (CloneNotSupportedException e) {
			QExceptionManager.getInstance().handle(e);
			return null;
		}
	}

	/**
	 * Changed through setActive, which refreshes the effect only on a real change.
	 */
	protected boolean active;

	/**
	 * Example: baseMargin 5 with an effect margin of 4 gives 9; with no effect it stays 5.
	 */
	private void updateTotalMargin() {
		totalMargin = baseMargin;
		if (effect != null)
			totalMargin += effect.getMargin();
	}

	public ComponentBorder() {
		visible = true;
		baseMargin = innerMargin = totalMargin = defaultMargin;
	}

	public renvelia.cell.BasicFigure getPalette() {
		return palette;
	}

	public void setPalette(renvelia.cell.BasicFigure palette) {
		this.palette = palette;
	}

	public Color getPrimaryColor() {
		return palette.getFillColor();
	}

	public Color getSecondaryColor() {
		return palette.getLineColor();
	}

	/**
	 * Writes the fill colour into the shared palette, then refreshes any shadow so it follows the
	 * new fill.
	 */
	public void setPrimaryColor(Color color) {
		palette.setFillColor(color);

		if (effect != null)
			effect.update();
	}

	public void setSecondaryColor(Color color) {
		palette.setOutlineColor(color);
	}

	/**
	 * updateShape keeps the shadow geometry in step with the new shape type.
	 */
	public void setShapeType(int type) {
		shapeType = type;

		if (effect != null)
			effect.updateShape();
	}

	public int getBaseMargin() {
		return baseMargin;
	}

	public void setBaseMargin(int margin) {
		baseMargin = margin;
		updateTotalMargin();
	}

	public int getInnerMargin() {
		return innerMargin;
	}

	public int getTotalMargin() {
		return totalMargin;
	}

	public void setInnerMargin(int val) {
		innerMargin = val;
	}

	/**
	 * Shadow offsets are 0 when no effect exists.
	 */
	public int getShadowX() {
		return (effect == null) ? 0 : effect.getShadowX();
	}

	public int getShadowY() {
		return (effect == null) ? 0 : effect.getShadowY();
	}

	/**
	 * Returns the shape type of the border.
	 */
	public int getShapeType() {
		return shapeType;
	}

	/**
	 * @param outerBounds Bounding rectangle for all content drawn in the border.
	 * @param compBounds Bounding rectangle for the contained component content.
	 */
	protected Shape createShape(Rectangle2D outerBounds, Rectangle2D compBounds) {
		// Ignores compBounds and grows the outer rectangle by one in each dimension: outer bounds
		// of 100x40 give a 101x41 shape.
		return new Rectangle2D.Double(outerBounds.getX(), outerBounds.getY(), outerBounds
				.getWidth() + 1, outerBounds.getHeight() + 1);
	}

	/**
	 * Draw the drop-shadow effect if there is one, otherwise the border area.
	 */
	public void paintEffect(Graphics g) {
		// With an effect present, only the effect is painted unless TextBlock.guardValue is
		// nonzero; without one, the shape is painted.
		Graphics2D g2 = (Graphics2D)g;

		if (effect != null) {
			effect.paint(g2);

			if (TextBlock.guardValue == 0)
				return;
		}

		// paint the border shape
		paintShape(g2);
	}

	/**
	 * Draw the border area (filled and outlined).
	 */
	public void paintShape(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;

		// Saves paint, clip and antialias hint so the caller's Graphics comes back unchanged;
		// setColor replaces the paint, and setPaint below restores it.
		Paint currentPaint = g2.getPaint();
		Shape currentClip = g2.getClip();

		Object storedHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw the border itself
		Shape shape = createShape(getOuterBounds(), getComponentBounds());

		// Fill comes before outline so the outline stays visible on top.
		g2.setColor(getPrimaryColor());
		g2.fill(shape);
		g2.setColor(getBorderColor());
		g2.draw(shape);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, storedHint);
		g2.setClip(currentClip);
		g2.setPaint(currentPaint);
	}

	/**
	 * Extra padding on the given side of the component; none by default.
	 */
	public int getPadding(int side) {
		return 0;
	}

	/**
	 * SOUTH uses totalMargin, which includes the shadow, and every other side uses baseMargin.
	 * Example: padding 0, baseMargin 5, shadow margin 3 gives SOUTH 8 and NORTH 5.
	 */
	public int getExtent(int side) {
		return side == SwingConstants.SOUTH ? getPadding(side) + getTotalMargin() : getPadding(side)
				+ getBaseMargin();
	}

	public int getInset(int side) { return getExtent(side); }

	public Color getBorderColor() {
		return palette.getOutlineColor();
	}

	public void setVisible(boolean vis) {
		visible = vis;
	}

	/**
	 * The owning TextBlock is used as the palette figure.
	 */
	public void setOwner(TextBlock owner) { setPalette(owner); }

	/**
	 * Needs the palette already set, because it reads the fill colour at once.
	 */
	public void setComponent(JComponent comp) {
		component = comp;
		component.setBackground(getPrimaryColor());
	}

	/**
	 * The base border reports every side as present.
	 */
	public boolean hasSide(int side) {
		return true;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (effect != null)
				effect.update();
		}
	}

	/**
	 * Paints the border and then the enclosed component.
	 */
	public void paintComponent(Graphics g) {
		// Border first, then the component, so the component draws over the fill.
		Graphics2D g2 = (Graphics2D)g;

		// paint the border itself, including any drop shadow
		paintEffect(g);

		// paint the enclosed component
		if (component != null && visible) {
			// The same offsets as getContentOrigin. Example: padding 0, baseMargin 5, innerMargin
			// 5 gives (5,5).
			final int xOffset = getPadding(SwingConstants.WEST) + getBaseMargin();
			final int yOffset = getPadding(SwingConstants.NORTH) + getInnerMargin();

			// shift translation to component origin
			g2.translate(xOffset, yOffset);

			// ensure antialias/hinting properties are OK
			TextBlock.applyRenderHints(g2);

			// ensure consistency between component properties and
			// graphics context properties, and paint the whole thing.
			component.setForeground(getSecondaryColor()); // use SECONDARY for component FOREGROUND
			// Colours are pushed again on every paint, so palette changes made after setComponent
			// still show.
			component.setBackground(getPrimaryColor());
			component.paint(g2);

			// restore antialias hints
			TextBlock.prepareGraphics(g2);

			// shift back to BORDER translation for additional rendering
			g2.translate(-xOffset, -yOffset);
		}
	}

	/**
	 * Matches the offsets paintComponent translates by, so points mapped through it land on the
	 * painted component.
	 */
	public Point getContentOrigin() {
		final int xOffset = getBaseMargin() + getPadding(SwingConstants.WEST);
		final int yOffset = getInnerMargin() + getPadding(SwingConstants.NORTH);
		return new Point(xOffset, yOffset);
	}

	public renvelia.util.DoubleDimension getPreferredSize() {
		final Rectangle2D bounds = getOuterBounds();
		return new renvelia.util.DoubleDimension(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Calculate the bounds of the contained component.
	 */
	public Rectangle2D getComponentBounds() {
		// Starts at the west and north padding. Example: an 80x20 component, margins 5, no shadow
		// and no padding gives (0,0,90,30).
		final int x = getPadding(SwingConstants.WEST);
		final int y = getPadding(SwingConstants.NORTH);
		final int width = component.getWidth() + 2 * getBaseMargin();
		final int height = component.getHeight() + getTotalMargin() + getInnerMargin();
		return new Rectangle(x, y, width, height);
	}

	/**
	 * Calculate outer bounds of the whole shape, due to component size.
	 */
	public Rectangle2D getOuterBounds() {
		// Always anchored at (0,0). With the example above it is 90x30; a west padding of 21 makes
		// it 111 wide.
		final int leftPad = getBaseMargin() + getPadding(SwingConstants.WEST);
		final int rightPad = getBaseMargin() + getPadding(SwingConstants.EAST);
		final int topPad = getInnerMargin() + getPadding(SwingConstants.NORTH);
		final int bottomPad = getTotalMargin() + getPadding(SwingConstants.SOUTH);
		final Dimension compSize = component.getSize();
		return new Rectangle(0, 0, compSize.width + leftPad + rightPad, compSize.height + topPad
				+ bottomPad);
	}

	/**
	 * Inverse of getOuterBounds minus one per dimension, with the doubles truncated. Example:
	 * width 91 with baseMargin 5 and no padding gives 91-5-5-1 = 80.
	 */
	public void setSize(double width, double height) {
		final int leftPad = getBaseMargin() + getPadding(SwingConstants.WEST);
		final int rightPad = getBaseMargin() + getPadding(SwingConstants.EAST);
		final int topPad = getInnerMargin() + getPadding(SwingConstants.NORTH);
		final int bottomPad = getTotalMargin() + getPadding(SwingConstants.SOUTH);
		component.setSize((int)width - leftPad - rightPad - 1, (int)height - topPad - bottomPad - 1);
	}

	/**
	 * Enlarges the given size in place to the component's minimum plus the same margins and
	 * padding; it never shrinks it.
	 */
	public void ensureMinimumSize(renvelia.util.DoubleDimension size) {
		final int leftPad = getBaseMargin() + getPadding(SwingConstants.WEST);
		final int rightPad = getBaseMargin() + getPadding(SwingConstants.EAST);
		final int topPad = getInnerMargin() + getPadding(SwingConstants.NORTH);
		final int bottomPad = getTotalMargin() + getPadding(SwingConstants.SOUTH);

		final Dimension compMin = component.getMinimumSize();
		compMin.width += leftPad + rightPad;
		compMin.height += topPad + bottomPad;

		if (size.getWidth() < compMin.getWidth())
			size.setWidth(compMin.getWidth());

		if (size.getHeight() < compMin.getHeight())
			size.setHeight(compMin.getHeight());
	}

	public void adjustSize(renvelia.util.DoubleDimension size) { ensureMinimumSize(size); }

	/**
	 * @see StateEditable#storeState
	 */
	public void storeState(Hashtable table) {
		// Stores the shape type and the shadow flag as 1 or 0.
		table.put(decode(""), new Integer(shapeType));
		table.put(decode(""), new Integer(effect != null ? 1 : 0));
	}

	/**
	 * Each entry is applied only when present, in the order fill colour, outline colour, shape
	 * type, shadow. Colours are rebuilt from packed RGB ints.
	 */
	public void restoreState(Hashtable table) {
		if (table.containsKey(decode(""))) {
			setPrimaryColor(new Color(((Number)table.get(decode(""))).intValue()));
		}
		if (table.containsKey(decode(""))) {
			setSecondaryColor(new Color(((Number)table.get(decode(""))).intValue()));
		}
		if (table.containsKey(decode(""))) {
			setShapeType(((Number)table.get(decode(""))).intValue());
		}
		if (table.containsKey(decode(""))) {
			setShadowEnabled(((Number)table.get(decode(""))).intValue() != 0);
		}
	}

	public renvelia.doc.xml.XmlElement writeProperties(renvelia.doc.xml.XmlElement elem) {
		// Writes the key attribute only when getKey differs, ignoring case, from a fixed default.
		if (!(decode("")).equalsIgnoreCase(getKey())) {
			renvelia.doc.xml.XmlFactory.setAttribute(elem, decode(""), getKey());
		}

		return elem;
	}

	/**
	 * Nothing to load at this level.
	 */
	public void loadFromXml(Element elem, Map shapeMap) {
	}

	/**
	 * XORs each char with a value chosen by its position mod 5 (61, 105, 119, 56, 1), so applying
	 * it twice returns the input.
	 */
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int _length_ = chars.length;
		for (int i = 0; i < _length_; i++) {
			chars[i] ^= ((i % 5) == 0) ? 61 : (((i % 5) == 1) ? 105 : (((i % 5) == 2) ? 119
					: (((i % 5) == 3) ? 56 : 1)));
		}
		return new String(chars);

	}
}
