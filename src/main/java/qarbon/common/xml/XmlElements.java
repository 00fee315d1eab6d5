/*
 * Reads and writes an element's visible flag and its outline as a java.awt.BasicStroke, using SVG
 * stroke attribute names. The cap and join names sit in lists whose order matches BasicStroke's
 * constants, so each constant is its own list index both when reading and when writing. Absent
 * attributes fall back to BasicStroke's own defaults.
 */
package qarbon.common.xml;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import qarbon.common.util.NumberParser;

/**
 * Element-level values: the visible flag of pages and the outline stroke of figures, written as the
 * SVG attributes stroke, stroke-width, stroke-linecap, stroke-linejoin, stroke-miterlimit,
 * stroke-dasharray and stroke-dashoffset.
 */
public class XmlElements {

    public static final String VISIBLE = "visible";
    public static final String STROKE_COLOR = "stroke";
    public static final String STROKE_WIDTH = "stroke-width";
    public static final String STROKE_CAP = "stroke-linecap";
    public static final String STROKE_JOIN = "stroke-linejoin";
    public static final String STROKE_MITER = "stroke-miterlimit";
    public static final String STROKE_DASH = "stroke-dasharray";
    public static final String STROKE_DASH_OFFSET = "stroke-dashoffset";

    /**
     * Order matters: CAP_BUTT, CAP_ROUND and CAP_SQUARE are 0, 1 and 2, and JOIN_MITER, JOIN_ROUND
     * and JOIN_BEVEL are 0, 1 and 2, matching these indexes.
     */
    private static final List CAPS = Arrays.asList(new String[] { "butt", "round", "square" });
    private static final List JOINS = Arrays.asList(new String[] { "miter", "round", "bevel" });

    /**
     * A missing visible attribute counts as visible; writeBoolean stores "true" or "false", which
     * this reads back.
     */
    public static boolean isEnabled(Element element) {
        return XmlAttributes.getBoolean(element, VISIBLE, true);
    }

    public static boolean isPage(Element element) {
        return isEnabled(element);
    }

    public static void writeBoolean(Element element, boolean visible) {
        element.setAttribute(VISIBLE, Boolean.toString(visible));
    }

    public static boolean readAll(Element element) {
        return isEnabled(element);
    }

    public static Color readStrokeColor(Element element) {
        return XmlShapes.getColor(element, STROKE_COLOR, Color.BLACK);
    }

    public static BasicStroke readStroke(Element element) {
        float width = XmlAttributes.getFloat(element, STROKE_WIDTH, 1.0f);
        String cap = element.getAttributeValue(STROKE_CAP);
        String join = element.getAttributeValue(STROKE_JOIN);
        float miterLimit = XmlAttributes.getFloat(element, STROKE_MITER, 10.0f);
        String dash = element.getAttributeValue(STROKE_DASH);
        // Without a dash attribute the array stays null and the stroke is solid. Each listed value
        // is parsed as a float, so "4,2" gives dashes of 4 and gaps of 2.
        float[] dashArray = null;
        if (dash != null) {
            String[] values = XmlAttributes.splitValues(dash);
            dashArray = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                dashArray[i] = Float.parseFloat(values[i]);
            }
        }
        // An unknown cap or join name gives index -1, which BasicStroke rejects with
        // IllegalArgumentException; it also rejects a dash list with no values.
        return new BasicStroke(width, cap == null ? BasicStroke.CAP_SQUARE : CAPS.indexOf(cap),
                join == null ? BasicStroke.JOIN_MITER : JOINS.indexOf(join), miterLimit, dashArray,
                XmlAttributes.getFloat(element, STROKE_DASH_OFFSET, 0.0f));
    }

    public static void writeStroke(Element element, BasicStroke stroke) {
        element.setAttribute(STROKE_WIDTH, XmlShapes.format(stroke.getLineWidth()));
        element.setAttribute(STROKE_CAP, (String) CAPS.get(stroke.getEndCap()));
        element.setAttribute(STROKE_JOIN, (String) JOINS.get(stroke.getLineJoin()));
        element.setAttribute(STROKE_MITER, XmlShapes.format(stroke.getMiterLimit()));
        float[] dash = stroke.getDashArray();
        // Dash array and offset are written only for dashed strokes, so readStroke finds no dash
        // attribute for a solid stroke and restores null.
        if (dash != null) {
            StringBuffer values = new StringBuffer();
            for (int i = 0; i < dash.length; i++) {
                values.append(i == 0 ? "" : ",").append(XmlShapes.format(dash[i]));
            }
            element.setAttribute(STROKE_DASH, values.toString());
            element.setAttribute(STROKE_DASH_OFFSET, XmlShapes.format(stroke.getDashPhase()));
        }
    }

    public static void writeLineWidth(Element element, double width) {
        // Uses NumberParser's double formatting, not the float formatting that writeStroke uses
        // for the same attribute.
        element.setAttribute(STROKE_WIDTH, NumberParser.format(width));
    }
}
