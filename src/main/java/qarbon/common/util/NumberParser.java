/*
 * Converts numbers, point lists, affine transforms and images to and from the text kept in XML
 * attributes and elements. Formatting goes through the three format overloads and parsing through
 * parse and parseLong; the other names lead to those. toTransform reads back what formatTransform
 * writes, and both parsePoints and toTransform split number lists through splitNumbers.
 */
package qarbon.common.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

import qarbon.common.io.ImageReader;

/**
 * Numbers, point lists and transforms as they are written in XML attributes. Decimals are written
 * in plain notation with a '.' and without trailing zeros ("2", "0.04", "-12.5"), so a whole value
 * can be read back as an int; transforms are SVG-like lists such as "matrix(1,0,0,1,10,20)".
 */
public class NumberParser {

    public static final String TRANSFORM_ATTRIBUTE = "transform";

    private static final Pattern TRANSFORM_PART = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)");
    private static final String SEPARATORS = "[,\\s]+";

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.0 becomes "2" and 100.0 becomes "100"
     * rather than "1E+2". NaN and infinities throw NumberFormatException.
     */
    public static String format(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String format(long value) {
        return Long.toString(value);
    }

    public static String formatDecimal(double value) {
        return format(value);
    }

    public static String formatDouble(double value) {
        return format(value);
    }

    public static String formatSeconds(double seconds) {
        return format(seconds);
    }

    public static String formatLong(long value) {
        return format(value);
    }

    public static double parse(String value) {
        // Surrounding whitespace is allowed. A null value throws NullPointerException, and any
        // other non-number throws NumberFormatException.
        return Double.parseDouble(value.trim());
    }

    public static double parseDouble(String value) {
        return parse(value);
    }

    public static double toDouble(String value) {
        return parse(value);
    }

    /** Reads an int; a decimal value (as written for a whole double) is cut to its integer part. */
    public static int parseInt(String value) {
        // The cast cuts toward zero: "7" gives 7, "2.9" gives 2 and "-2.9" gives -2. Values beyond
        // the int range stop at its limits.
        return (int) parse(value);
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static long parseLong(String value) {
        // Unlike parseInt, this throws on a decimal such as "2.0".
        return Long.parseLong(value.trim());
    }

    /** Reads "x1,y1 x2,y2 ..." (commas and blanks both separate) into a list of Point2D. */
    public static Collection parsePoints(String value) {
        List points = new ArrayList();
        String[] numbers = splitNumbers(value);
        // Numbers are taken in pairs. An unpaired last number is dropped, so "1,2 3" gives the
        // single point (1,2), and blank text gives an empty list.
        for (int i = 0; i + 1 < numbers.length; i += 2) {
            points.add(new Point2D.Double(parse(numbers[i]), parse(numbers[i + 1])));
        }
        return points;
    }

    public static String formatTransform(AffineTransform t) {
        // The order scaleX, shearY, shearX, scaleY, translateX, translateY matches the
        // AffineTransform constructor that toTransform uses, so the text reads back to the same
        // matrix.
        return "matrix(" + format(t.getScaleX()) + "," + format(t.getShearY()) + "," + format(t.getShearX()) + ","
                + format(t.getScaleY()) + "," + format(t.getTranslateX()) + "," + format(t.getTranslateY()) + ")";
    }

    /** Reads a list of matrix(a,b,c,d,e,f), translate(x[,y]) and scale(x[,y]), applied in order. */
    public static AffineTransform toTransform(String value) {
        AffineTransform result = new AffineTransform();
        Matcher m = TRANSFORM_PART.matcher(value);
        // Each part is applied after the ones before it. For example, "translate(10,5) scale(2)"
        // maps the point (1,1) to (2,2) and then to (12,7).
        while (m.find()) {
            String name = m.group(1);
            String[] a = splitNumbers(m.group(2));
            if (name.equals("matrix")) {
                // Fewer than six numbers throws ArrayIndexOutOfBoundsException; extra numbers are
                // ignored.
                result.concatenate(new AffineTransform(parse(a[0]), parse(a[1]), parse(a[2]), parse(a[3]),
                        parse(a[4]), parse(a[5])));
            } else if (name.equals("translate")) {
                // A missing y means no vertical shift.
                result.translate(parse(a[0]), a.length > 1 ? parse(a[1]) : 0.0);
            } else if (name.equals("scale")) {
                double sx = parse(a[0]);
                // A single factor scales both axes equally.
                result.scale(sx, a.length > 1 ? parse(a[1]) : sx);
            } else {
                // Any other name, such as rotate, is rejected.
                throw new IllegalArgumentException(name);
            }
        }
        return result;
    }

    /** The transform in the element's transform attribute; the identity if it has none. */
    public static AffineTransform readTransform(Element element) {
        String value = element.getAttributeValue(TRANSFORM_ATTRIBUTE);
        return value == null ? new AffineTransform() : toTransform(value);
    }

    /** Puts the image into the element as the Base64 text of a PNG file. */
    public static void writeImage(Element element, BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageReader.writeImage(image, png);
        element.setText(Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private static String[] splitNumbers(String value) {
        String trimmed = value.trim();
        // Trimming first keeps a leading separator from producing an empty first element. Blank
        // text gives no numbers, not one empty string.
        return trimmed.length() == 0 ? new String[0] : trimmed.split(SEPARATORS);
    }
}
