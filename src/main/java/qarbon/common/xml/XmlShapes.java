/*
 * Converts shape-related values to and from attribute text: numbers, dates as their millisecond
 * count, colours as six hex digits after "#", and bounds as four integer attributes. parseElements
 * turns a markup fragment into a flat list of its elements. All methods are static and keep no
 * state.
 */
package qarbon.common.xml;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

import qarbon.common.util.NumberParser;

/**
 * Values of shapes in XML: numbers (as {@link NumberParser} writes them), dates (milliseconds),
 * colours ("#rrggbb") and bounds (attributes x, y, width and height).
 */
public class XmlShapes {

    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public static String format(int value) {
        return NumberParser.format(value);
    }

    public static String format(float value) {
        // Float.toString keeps the float's shortest decimal form, and trailing zeros are then
        // dropped without an exponent. 2.50f gives "2.5", 100f gives "100" and 1.0E-5f gives
        // "0.00001". NaN or infinity make BigDecimal throw NumberFormatException.
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    public static String format(double value) {
        return NumberParser.format(value);
    }

    public static String format(Date date) {
        return NumberParser.format(date.getTime());
    }

    public static String formatInt(int value) {
        return format(value);
    }

    public static String formatDouble(double value) {
        return format(value);
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    public static String toColorString(Color color) {
        // Masking with 0xffffff drops the alpha byte, and %06x pads to six digits, so Color(0, 0,
        // 10) gives "#00000a"; transparency is lost on a round trip.
        return String.format("#%06x", color.getRGB() & 0xffffff);
    }

    public static String colorToString(Color color) {
        return toColorString(color);
    }

    public static String formatColor(Color color) {
        return toColorString(color);
    }

    /** Reads "#rrggbb" (also "0xrrggbb" or a decimal RGB number). */
    public static Color parseColor(String value) {
        // Color.decode reads the text as an integer in the manner of Integer.decode and throws
        // NumberFormatException on anything else; the resulting colour is opaque.
        return Color.decode(value.trim());
    }

    public static Color getColor(Element element, String name, Color defaultColor) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultColor : parseColor(value);
    }

    public static Rectangle getBounds(Element element) {
        // Each missing attribute reads as 0, so an element with only width="5" gives a rectangle
        // at 0,0 of size 5 by 0.
        return new Rectangle(XmlAttributes.getInt(element, X, 0), XmlAttributes.getInt(element, Y, 0),
                XmlAttributes.getInt(element, WIDTH, 0), XmlAttributes.getInt(element, HEIGHT, 0));
    }

    public static void writeBounds(Rectangle bounds, Element element) {
        element.setAttribute(X, format(bounds.x));
        element.setAttribute(Y, format(bounds.y));
        element.setAttribute(WIDTH, format(bounds.width));
        element.setAttribute(HEIGHT, format(bounds.height));
    }

    /** The area an element covers: the rectangle of its bounds. */
    public static Shape toShape(Element element) {
        return getBounds(element);
    }

    /**
     * The elements of a piece of markup, all levels in document order. Text that is not well-formed
     * markup has none.
     */
    public static List parseElements(String markup) {
        if (markup == null) {
            return Collections.EMPTY_LIST;
        }
        try {
            // Wrapping the fragment in one element lets bare text, or several top-level elements,
            // parse as a document. The wrapper itself is not among the descendants returned.
            Element root = new SAXBuilder(false).build(new StringReader("<markup>" + markup + "</markup>"))
                    .getRootElement();
            List elements = new ArrayList();
            // getDescendants walks depth-first in document order, so "<a><b/></a><c/>" gives a, b,
            // c.
            for (Iterator i = root.getDescendants(new ElementFilter()); i.hasNext();) {
                elements.add(i.next());
            }
            return elements;
        } catch (JDOMException e) {
            // On failure the shared immutable empty list is returned, while success returns a new
            // mutable ArrayList.
            return Collections.EMPTY_LIST;
        } catch (IOException e) {
            return Collections.EMPTY_LIST;
        }
    }

    public static List toElements(String markup) {
        return parseElements(markup);
    }
}
