/*
 * Round-trip tests for the attribute writers and readers in XmlShapes, XmlAttributes, XmlElements,
 * NumberParser and ColorParser. In the first test, each value is set on a JDOM element by a
 * write-side helper. The element is then serialized and parsed again through reread, and the
 * matching read-side helper must return an equal value. The later tests call the number,
 * point-list and markup parsers directly on strings, with no document in between.
 */
package qarbon.common.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

import qarbon.common.util.NumberParser;

public class XmlShapesTest {

    /** Writes the element into a document and parses it back, as a saved and reopened project does. */
    private static Element reread(Element element) throws Exception {
        // Going through bytes, rather than reusing the element, means a reader only sees what was
        // actually serialized.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlAttributes.write(new Document(element), out, false, true, null);
        return XmlAttributes.parse(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void valuesWrittenOnTheWriteSideAreReadBackOnTheReadSide() throws Exception {
        Element e = new Element("page");
        e.setAttribute("fill", XmlShapes.toColorString(new Color(18, 52, 86)));
        e.setAttribute("grid", XmlShapes.formatColor(Color.WHITE));
        XmlShapes.writeBounds(new Rectangle(-5, 10, 300, 200), e);
        // Every matrix entry differs and two are fractional, so a reader that swapped or rounded
        // entries would not give back an equal transform.
        AffineTransform t = new AffineTransform(1.5, 0.25, -0.5, 2, 10.125, -7);
        e.setAttribute(NumberParser.TRANSFORM_ATTRIBUTE, NumberParser.formatTransform(t));
        e.setAttribute("zoom", XmlShapes.format(0.1f));
        // 3 * 25 / 1000.0 gives 0.075, a value with no exact binary form, which is later read back
        // with a tolerance of zero.
        e.setAttribute("start", NumberParser.formatDecimal(3 * 25L / 1000.0));
        // Written through the double formatter but read back with getInt, so the written text has
        // to be something the integer reader accepts.
        e.setAttribute("pageWidth", XmlShapes.format(640.0));
        e.setAttribute("created", XmlShapes.format(new Date(1234567890123L)));
        // 1L << 40 is 1099511627776, beyond int range, so neither side may narrow the value to an
        // int.
        e.setAttribute("offset", NumberParser.formatLong(1L << 40));
        // Width, cap, join and dash array are checked after reading; the miter limit 4 and dash
        // phase 0.5 are written but not asserted.
        XmlElements.writeStroke(e, new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 4f,
                new float[] { 3f, 1.5f }, 0.5f));
        XmlElements.writeBoolean(e, false);

        Element r = reread(e);
        assertEquals(new Color(18, 52, 86), XmlShapes.getColor(r, "fill", null));
        assertEquals(Color.WHITE, ColorParser.parseColor(r.getAttributeValue("grid")));
        // "missing" is never set, so this checks that getColor falls back to the given default
        // when the attribute is absent.
        assertEquals(Color.RED, ColorParser.getColor(r, "missing", Color.RED));
        assertEquals(new Rectangle(-5, 10, 300, 200), XmlShapes.getBounds(r));
        assertEquals(t, NumberParser.readTransform(r));
        // A delta of 0 demands the exact float back; 0.1f is not exact in binary, so the written
        // text must keep enough digits to restore the same float.
        assertEquals(0.1f, XmlAttributes.getFloat(r, "zoom", 0f), 0f);
        assertEquals(0.075, XmlAttributes.getDouble(r, "start", 0), 0);
        assertEquals(640, XmlAttributes.getInt(r, "pageWidth", 0));
        // Reading the attribute back as 1234567890123 through parseLong shows the Date is stored
        // as its millisecond count.
        assertEquals(1234567890123L, NumberParser.parseLong(r.getAttributeValue("created")));
        assertEquals(1L << 40, XmlAttributes.getLong(r, "offset", 0));
        BasicStroke s = XmlElements.readStroke(r);
        assertEquals(2.5f, s.getLineWidth(), 0f);
        assertEquals(BasicStroke.CAP_ROUND, s.getEndCap());
        assertEquals(BasicStroke.JOIN_BEVEL, s.getLineJoin());
        assertArrayEquals(new float[] { 3f, 1.5f }, s.getDashArray(), 0f);
        assertFalse(XmlElements.isEnabled(r));
    }

    @Test
    public void numbersAreWrittenPlainAndTransformListsAreApplied() {
        // Plain means no exponent and no trailing .0: 2.0 gives "2", and 1e-4 and 1.2e7 come out
        // as positional digits rather than in scientific notation.
        assertEquals("2", NumberParser.format(2.0));
        assertEquals("0.0001", NumberParser.format(1e-4));
        assertEquals("12000000", NumberParser.format(1.2e7));
        // Translate and then scale on one AffineTransform maps the point (1,1) to (2,3) + (10,20)
        // = (12,23); toTransform must compose the list left to right the same way.
        AffineTransform expected = AffineTransform.getTranslateInstance(10, 20);
        expected.scale(2, 3);
        assertEquals(expected, NumberParser.toTransform("translate(10,20) scale(2 3)"));
    }

    @Test
    public void pointsAndIntListsSplitOnCommasAndBlanks() {
        // The text holds two blank-separated pairs, each split on its comma, so two points result
        // and the second is (3.5, -4).
        List points = new ArrayList(NumberParser.parsePoints("1,2 3.5,-4"));
        assertEquals(2, points.size());
        assertEquals(new Point2D.Double(3.5, -4), points.get(1));
        java.util.Vector codes = new java.util.Vector();
        codes.add(Integer.valueOf(65));
        codes.add(Integer.valueOf(17));
        // formatIntList and splitValues must round-trip: the two codes come back as the strings
        // "65" and "17", in order.
        assertArrayEquals(new String[] { "65", "17" }, XmlAttributes.splitValues(XmlAttributes.formatIntList(codes)));
        // An empty vector must format to text that splits into no values at all, not into one
        // empty string.
        assertEquals(0, XmlAttributes.splitValues(XmlAttributes.formatIntList(new java.util.Vector())).length);
    }

    @Test
    public void markupYieldsItsElementsAndLinkBounds() {
        // The two elements expected are the font tag and the i tag nested in it; the text runs a,
        // b and c add none.
        List elements = XmlShapes.parseElements("a <font x=\"1\" y=\"2\" width=\"3\" height=\"4\">b<i>c</i></font>");
        assertEquals(2, elements.size());
        // The font element's x, y, width and height attributes become the rectangle toShape
        // returns.
        assertEquals(new Rectangle(1, 2, 3, 4), XmlShapes.toShape((Element) elements.get(0)));
        // A bare < that starts no tag must give an empty list rather than an element.
        assertTrue(XmlShapes.toElements("a < b").isEmpty());
    }
}
