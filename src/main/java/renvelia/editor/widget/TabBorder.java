/*
 * Picks the border outline from shapeType: a plain rectangle, a rounded rectangle, or one of eight
 * rounded rectangles with a triangular tab. createShape sends each type to a builder. The builder
 * writes the triangle into the shared xPoints and yPoints arrays and joins it with a rounded
 * rectangle over the component bounds. getPadding reserves tabLength on the side the tab's tip
 * sits on. That feeds the inherited bounds, sizing and paint offsets, so the body sits beside the
 * tab. While a shadow effect exists, padding, tab length and anchor come from it instead. Points
 * can be mapped to shape types, and types to and from names for XML.
 */
package renvelia.editor.widget;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

import javax.swing.SwingConstants;

import renvelia.QMainApp;

import org.jdom.Element;

/**
 * Extension of ComponentBorder for use with shapes other than rectangular.
 */
public class TabBorder extends ComponentBorder {
	/**
	 * Default distance from the triangle's base to its tip, which is also the padding reserved on
	 * the tab side.
	 */
	static final int DEFAULT_TAB_LENGTH2 = 21;

	/**
	 * Default width of the triangle's base along the edge.
	 */
	static final int DEFAULT_TAB_DEPTH = 16;

	/**
	 * Default distance from the corner to the tab along its edge.
	 */
	static final int DEFAULT_TAB_OFFSET = 12;

	static final int DEFAULT_CORNER_ARC = 20;

	/**
	 * The value of SHAPE_BOTTOM_TAB, used by the constructor.
	 */
	public static final int SHAPE_TYPE_DEFAULT = 2;

	/**
	 * Plain rectangle; loadFromXml also forces it when the kind attribute matches.
	 */
	public static final int SHAPE_NONE = 0;

	/** Draw as simple rounded rectangle */
	public static final int SHAPE_ROUND_RECT = 1;

	/** Draw as rounded rectangle with a tab on the top edge, at the left */
	public static final int SHAPE_BOTTOM_TAB = 2;

	/** Draw as rounded rectangle with a tab on the top edge, at the right */
	public static final int SHAPE_TOP_TAB = 3;

	/** Draw as rounded rectangle with a tab on the bottom edge, at the left */
	public static final int SHAPE_LEFT_TAB = 4;

	/** Draw as rounded rectangle with a tab on the bottom edge, at the right */
	public static final int SHAPE_RIGHT_TAB = 5;

	/** Draw as rounded rectangle with a tab on the left edge, at the top */
	public static final int SHAPE_LEFT_BOTTOM_TAB = 6;

	/** Draw as rounded rectangle with a tab on the left edge, at the bottom */
	public static final int SHAPE_RIGHT_BOTTOM_TAB = 7;

	/** Draw as rounded rectangle with a tab on the right edge, at the top */
	public static final int SHAPE_RIGHT_TOP_TAB = 8;

	/** Draw as rounded rectangle with a tab on the right edge, at the bottom */
	public static final int SHAPE_BOTTOM_RIGHT_TAB = 9;

	public static final String KEY_A = "";

	public static final String KEY_B = "";

	public static final String KEY_C = "";

	public static final String KEY_D = "";

	public static final String KEY_E = "";

	public static final String KEY_F = "";

	public static final String KEY_G = "";

	public static final String KEY_H = "";

	public static final String KEY_I = "";

	/**
	 * Overrides the key so writeProperties compares this class's key against the default.
	 */
	public String getKey() {
		return decode48("");
	}

	private int tabLength;

	private int tabDepth;

	private int tabOffset;

	private int cornerArc;

	/**
	 * Triangle vertices, rewritten by each builder. Index 1 is always the tip, which getTabAnchor
	 * reads.
	 */
	private int xPoints[];

	private int yPoints[];

	/**
	 * Both margins become 11. setBaseMargin also resets totalMargin to 11.
	 */
	public TabBorder() {
		super();
		xPoints = new int[3];
		yPoints = new int[3];
		setBaseMargin(defaultMargin + 6);
		setInnerMargin(defaultMargin + 6);

		tabLength = DEFAULT_TAB_LENGTH2;
		tabDepth = DEFAULT_TAB_DEPTH;
		tabOffset = DEFAULT_TAB_OFFSET;
		cornerArc = DEFAULT_CORNER_ARC;

		shapeType = SHAPE_TYPE_DEFAULT;
	}

	/**
	 * The same save, fill, outline and restore sequence as the base; the tab outline comes in
	 * through the overridden createShape.
	 */
	public void paintShape(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;

		Paint currentPaint = g2.getPaint();
		Shape currentClip = g2.getClip();

		Object storedHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw the border itself
		Shape shape = createShape(getOuterBounds(), getComponentBounds());

		g2.setColor(getPrimaryColor());
		g2.fill(shape);
		g2.setColor(getBorderColor());
		g2.draw(shape);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, storedHint);
		g2.setClip(currentClip);
		g2.setPaint(currentPaint);
	}

	/**
	 * The vertex arrays are copied so the copy's builders do not write into the original's arrays.
	 */
	public Object clone() {
		TabBorder tb = (TabBorder)super.clone();
		tb.xPoints = xPoints.clone();
		tb.yPoints = yPoints.clone();
		return tb;
	}

	public void setTabOffset(int val) {
		tabOffset = val;
	}

	public int getTabOffset() {
		return tabOffset;
	}

	public void setTabLength(int val) {
		tabLength = val;
	}

	/**
	 * The effect's value overrides the stored one while a shadow exists; setTabLength still stores
	 * its value for when the shadow is off.
	 */
	public int getTabLength() {
		return (effect != null) ? effect.getTabLength() : tabLength;
	}

	public void setTabDepth(int val) {
		tabDepth = val;
	}

	/**
	 * Thickness is the tab depth.
	 */
	public int getThickness() { return getTabDepth(); }

	public int getTabDepth() {
		return tabDepth;
	}

	public void setCornerArc(int val) {
		cornerArc = val;
	}

	public int getCornerArc() {
		return cornerArc;
	}

	/**
	 * Ignores the outer bounds' x and y and anchors at the origin, one pixel larger than the
	 * bounds in each dimension.
	 */
	Shape createRectShape(Rectangle2D outerBounds, Rectangle2D compBounds) {
		return new Rectangle2D.Double(0, 0, outerBounds.getWidth() + 1, outerBounds.getHeight() + 1);
	}

	/**
	 * cornerArc serves as both arc width and arc height.
	 */
	Shape createRoundShape(Rectangle2D outerBounds, Rectangle2D compBounds) {
		return new RoundRectangle2D.Double(0, 0, outerBounds.getWidth() + 1,
				outerBounds.getHeight() + 1, cornerArc, cornerArc);
	}

	/**
	 * Tab on the left edge near the bottom. Height 60, with the defaults, gives (21,48), (0,48),
	 * (21,32), with the tip at x 0.
	 */
	Shape createBottomTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = tabLength;
		yPoints[0] = (int)outerBounds.getHeight() - tabOffset;
		xPoints[1] = 0;
		yPoints[1] = (int)outerBounds.getHeight() - tabOffset;
		xPoints[2] = tabLength;
		yPoints[2] = (int)outerBounds.getHeight() - tabOffset - tabDepth;
		// The rounded body is one pixel smaller than compBounds in width and height.
		Area buildShape = new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc));
		buildShape.add(new Area(new Polygon(xPoints, yPoints, 3)));
		return buildShape;
	}

	/**
	 * Tab on the left edge near the top. With the defaults: (21,12), (0,12), (21,28).
	 */
	Shape createTopTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = tabLength;
		yPoints[0] = tabOffset;
		xPoints[1] = 0;
		yPoints[1] = tabOffset;
		xPoints[2] = tabLength;
		yPoints[2] = tabOffset + tabDepth;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the top edge near the left. With the defaults: (12,21), (12,0), (28,21), with the tip
	 * at y 0.
	 */
	Shape createLeftTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = tabOffset;
		yPoints[0] = tabLength;
		xPoints[1] = tabOffset;
		yPoints[1] = 0;
		xPoints[2] = tabOffset + tabDepth;
		yPoints[2] = tabLength;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the top edge near the right. Width 100 gives (88,21), (88,0), (72,21).
	 */
	Shape createRightTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = (int)outerBounds.getWidth() - tabOffset;
		yPoints[0] = tabLength;
		xPoints[1] = (int)outerBounds.getWidth() - tabOffset;
		yPoints[1] = 0;
		xPoints[2] = (int)outerBounds.getWidth() - tabOffset - tabDepth;
		yPoints[2] = tabLength;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the bottom edge near the left. The tip is at the full height; height 60 puts the base
	 * at y 38.
	 */
	Shape createLeftBottomTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = tabOffset;
		yPoints[0] = (int)outerBounds.getHeight() - tabLength - 1;
		xPoints[1] = tabOffset;
		yPoints[1] = (int)outerBounds.getHeight();
		xPoints[2] = tabDepth + tabOffset;
		yPoints[2] = (int)outerBounds.getHeight() - tabLength - 1;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the bottom edge near the right; the same vertical layout as the left-bottom builder,
	 * mirrored by width.
	 */
	Shape createRightBottomTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = (int)outerBounds.getWidth() - tabOffset;
		yPoints[0] = (int)outerBounds.getHeight() - tabLength - 1;
		xPoints[1] = (int)outerBounds.getWidth() - tabOffset;
		yPoints[1] = (int)outerBounds.getHeight();
		xPoints[2] = (int)outerBounds.getWidth() - tabOffset - tabDepth;
		yPoints[2] = (int)outerBounds.getHeight() - tabLength - 1;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the right edge near the top. Width 100 gives (78,12), (100,12), (78,28).
	 */
	Shape createRightTopTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = (int)outerBounds.getWidth() - tabLength - 1;
		yPoints[0] = tabOffset;
		xPoints[1] = (int)outerBounds.getWidth();
		yPoints[1] = tabOffset;
		xPoints[2] = (int)outerBounds.getWidth() - tabLength - 1;
		yPoints[2] = tabOffset + tabDepth;
		Area buildShape = new Area(new Polygon(xPoints, yPoints, 3));
		buildShape.add(new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc)));
		return buildShape;
	}

	/**
	 * Tab on the right edge near the bottom, with the tip at the full width.
	 */
	Shape createBottomRightTab(Rectangle2D outerBounds, Rectangle2D compBounds) {
		xPoints[0] = (int)outerBounds.getWidth() - tabLength - 1;
		yPoints[0] = (int)outerBounds.getHeight() - tabOffset;
		xPoints[1] = (int)outerBounds.getWidth();
		yPoints[1] = (int)outerBounds.getHeight() - tabOffset;
		xPoints[2] = (int)outerBounds.getWidth() - tabLength - 1;
		yPoints[2] = (int)outerBounds.getHeight() - tabOffset - tabDepth;
		Area buildShape = new Area(new RoundRectangle2D.Double(compBounds.getX(), compBounds.getY(),
				compBounds.getWidth() - 1, compBounds.getHeight() - 1, cornerArc, cornerArc));
		buildShape.add(new Area(new Polygon(xPoints, yPoints, 3)));
		return buildShape;
	}

	/**
	 * Builder per type: BOTTOM_TAB and TOP_TAB put the tab on the top edge, left or right.
	 * LEFT_TAB and RIGHT_TAB put it on the bottom edge. LEFT_BOTTOM_TAB and RIGHT_BOTTOM_TAB put
	 * it on the left edge, top or bottom. RIGHT_TOP_TAB and BOTTOM_RIGHT_TAB put it on the right
	 * edge. getPadding reserves space on these same sides. Unknown types draw a rectangle.
	 */
	protected Shape createShape(Rectangle2D outerBounds, Rectangle2D compBounds) {
		Shape shape = null;
		switch (shapeType) {
		case SHAPE_NONE:
			shape = createRectShape(outerBounds, compBounds);
			break;
		case SHAPE_ROUND_RECT:
			shape = createRoundShape(outerBounds, compBounds);
			break;
		case SHAPE_BOTTOM_TAB:
			shape = createLeftTab(outerBounds, compBounds);
			break;
		case SHAPE_TOP_TAB:
			shape = createRightTab(outerBounds, compBounds);
			break;
		case SHAPE_LEFT_TAB:
			shape = createLeftBottomTab(outerBounds, compBounds);
			break;
		case SHAPE_RIGHT_TAB:
			shape = createRightBottomTab(outerBounds, compBounds);
			break;
		case SHAPE_LEFT_BOTTOM_TAB:
			shape = createTopTab(outerBounds, compBounds);
			break;
		case SHAPE_RIGHT_BOTTOM_TAB:
			shape = createBottomTab(outerBounds, compBounds);
			break;
		case SHAPE_RIGHT_TOP_TAB:
			shape = createRightTopTab(outerBounds, compBounds);
			break;
		case SHAPE_BOTTOM_RIGHT_TAB:
			shape = createBottomRightTab(outerBounds, compBounds);
			break;
		default:
			shape = createRectShape(outerBounds, compBounds);
			break;
		}
		return shape;
	}

	/**
	 * Without an effect, returns the tip from the most recent build, or (0,0) before any shape was
	 * built.
	 */
	public Point getTabAnchor() {
		return (effect != null) ? effect.getTabAnchor() : new Point(xPoints[1], yPoints[1]);
	}

	/**
	 * Example without an effect: SHAPE_BOTTOM_TAB gives NORTH 21 and every other side 0.
	 * compBounds then starts 21 down, so the tip reaches the outer top edge.
	 */
	public int getPadding(int side) {
		if (effect != null)
			return effect.getPadding(side);

		switch (side) {
		case SwingConstants.NORTH:
			return (shapeType == SHAPE_BOTTOM_TAB || shapeType == SHAPE_TOP_TAB) ? tabLength : 0;

		case SwingConstants.EAST:
			return (shapeType == SHAPE_RIGHT_TOP_TAB || shapeType == SHAPE_BOTTOM_RIGHT_TAB) ? tabLength
					: 0;

		case SwingConstants.SOUTH:
			return (shapeType == SHAPE_LEFT_TAB || shapeType == SHAPE_RIGHT_TAB) ? tabLength : 0;

		case SwingConstants.WEST:
			return (shapeType == SHAPE_LEFT_BOTTOM_TAB || shapeType == SHAPE_RIGHT_BOTTOM_TAB) ? tabLength
					: 0;

		default:
			return 0;
		}
	}

	/**
	 * Determine the shape type whose tab lies nearest to the given point.
	 * 
	 * @return the shape type, or -1 if the point is near no edge.
	 */
	public int getHitDirection(Point point) {
		// Tests regions in order: left strip, right strip, top band, bottom band, left part, right
		// part. The edges and halves are those of the main view; the band and part widths come
		// from the component bounds. With a guard value of zero, the first match returns;
		// otherwise every test runs and the last match wins.
		final int guardCopy = TextBlock.guardValue;
		int direction = -1;
		final int x = (int)point.getX(), y = (int)point.getY();
		final int w = (int)getComponentBounds().getWidth();
		final int h = (int)getComponentBounds().getHeight();
		final int _w = QMainApp.getMainFrame().getView().getViewWidth();
		final int _h = QMainApp.getMainFrame().getView().getViewHeight();

		int slen = -1;
		if (effect != null)
			effect.getTabLength();

		if (slen < 0)
			slen = tabLength;

		// left edge
		if (x <= slen) {
			if (y <= _h / 2) {
				direction = SHAPE_LEFT_BOTTOM_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_RIGHT_BOTTOM_TAB;
			if (guardCopy == 0)
				return direction;
		}

		// right edge
		if (x >= _w - slen) {
			if (y <= _h / 2) {
				direction = SHAPE_RIGHT_TOP_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_BOTTOM_RIGHT_TAB;
			if (guardCopy == 0)
				return direction;
		}

		// top edge, within the component height
		if (y <= h) {
			if (x <= _w / 2) {
				direction = SHAPE_BOTTOM_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_TOP_TAB;
			if (guardCopy == 0)
				return direction;
		}

		// bottom edge, within the component height
		if (y >= _h - h) {
			if (x <= _w / 2) {
				direction = SHAPE_LEFT_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_RIGHT_TAB;
			if (guardCopy == 0)
				return direction;
		}

		// left part, within the component width
		if (x <= w) {
			if (y <= _h / 2) {
				direction = SHAPE_BOTTOM_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_LEFT_TAB;
			if (guardCopy == 0)
				return direction;
		}

		// right part, within the component width
		if (x >= _w - w) {
			if (y <= _h / 2) {
				direction = SHAPE_TOP_TAB;
				if (guardCopy == 0)
					return direction;
			}
			direction = SHAPE_RIGHT_TAB;
		}
		return direction;
	}

	/**
	 * EAST is present only for the two tabless types and those whose tab sits on the west edge or
	 * at the left end of the top or bottom edge. WEST mirrors this. Every other side is absent,
	 * unlike the base class.
	 */
	public boolean hasSide(int side) {
		switch (side) {
		case SwingConstants.EAST:
			return (shapeType == SHAPE_BOTTOM_TAB || shapeType == SHAPE_LEFT_BOTTOM_TAB
					|| shapeType == SHAPE_RIGHT_BOTTOM_TAB || shapeType == SHAPE_LEFT_TAB
					|| shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_NONE);

		case SwingConstants.WEST:
			return (shapeType == SHAPE_TOP_TAB || shapeType == SHAPE_BOTTOM_RIGHT_TAB
					|| shapeType == SHAPE_RIGHT_TOP_TAB || shapeType == SHAPE_RIGHT_TAB
					|| shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_NONE);

		default:
			return false;
		}
	}

	/**
	 * One name for SHAPE_NONE and a second name for every other type.
	 */
	public String getShapeName() {
		if (shapeType == SHAPE_NONE)
			return decode48("");

		return decode48("");
	}

	/**
	 * A distinct name for each tab type; any other value, including the rounded and plain
	 * rectangles, gets the fallback name.
	 */
	public static String getShapeNameFor(int shape) {
		switch (shape) {
		case SHAPE_BOTTOM_TAB:
			return decode48("");
		case SHAPE_TOP_TAB:
			return decode48("");
		case SHAPE_LEFT_TAB:
			return decode48("");
		case SHAPE_RIGHT_TAB:
			return decode48("");
		case SHAPE_LEFT_BOTTOM_TAB:
			return decode48("");
		case SHAPE_RIGHT_BOTTOM_TAB:
			return decode48("");
		case SHAPE_RIGHT_TOP_TAB:
			return decode48("");
		case SHAPE_BOTTOM_RIGHT_TAB:
			return decode48("");
		}
		return decode48("");
	}

	/**
	 * Inverse of getShapeNameFor. A name that matches no tab type gives SHAPE_ROUND_RECT, and a
	 * null name throws.
	 */
	public static int shapeTypeFromName(String name) {
		if (name.equals(decode48("")))
			return SHAPE_BOTTOM_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_TOP_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_LEFT_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_RIGHT_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_LEFT_BOTTOM_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_RIGHT_BOTTOM_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_RIGHT_TOP_TAB;
		else if (name.equals(decode48("")))
			return SHAPE_BOTTOM_RIGHT_TAB;
		return SHAPE_ROUND_RECT;
	}

	/**
	 * The key attribute is written first by the base, then the kind name and the per-type name.
	 */
	public renvelia.doc.xml.XmlElement writeProperties(renvelia.doc.xml.XmlElement elem) {
		super.writeProperties(elem);
		renvelia.doc.xml.XmlFactory.setAttribute(elem, decode48(""), getShapeName());
		renvelia.doc.xml.XmlFactory.setAttribute(elem, decode48(""), getShapeNameFor(shapeType));
		return elem;
	}

	/**
	 * The type comes from the name attribute. A kind attribute matching a fixed value, ignoring
	 * case, then forces SHAPE_NONE. setShapeType runs once with the final type, so an existing
	 * effect rebuilds its shape a single time.
	 */
	public void loadFromXml(Element elem, Map shapeMap) {
		int sType = shapeTypeFromName(elem.getAttributeValue(decode48("")));
		String kindValue = elem.getAttributeValue(decode48(""));
		if ((decode48("")).equalsIgnoreCase(kindValue)) {
			sType = TabBorder.SHAPE_NONE;
		}

		setShapeType(sType);

		super.loadFromXml(elem, shapeMap);
	}

	/**
	 * Same scheme as the base decode, with the cycle 73, 88, 70, 6, 46.
	 */
	private static String decode48(String str) {
		char[] chars = str.toCharArray();
		int _length_ = chars.length;
		for (int i = 0; i < _length_; i++) {
			chars[i] ^= ((i % 5) == 0) ? 73
					: (((i % 5) == 1) ? 88 : (((i % 5) == 2) ? 70 : (((i % 5) == 3) ? 6 : 46)));
		}
		return new String(chars);

	}
}
