/*
 * Static helpers that read typed attribute values from JDOM elements, get and set element text
 * under several alias names, split and join comma lists, parse a stream into its root element and
 * write a document with optional line breaks and indenting. Every reader uses the caller's default
 * only when the attribute is absent. Number text goes through NumberParser, except floats, which
 * use Float.parseFloat. No state is kept beyond two constants.
 */
package qarbon.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import qarbon.common.util.NumberParser;

/**
 * Reading and writing attributes and text of elements, and whole documents.
 * Numbers are read as {@link NumberParser} and {@link XmlShapes} write them.
 */
public class XmlAttributes {

    public static final Namespace NAMESPACE = Namespace.getNamespace("qarbon", "urn:qarbon:common");

    private static final String INDENT = "  ";

    /**
     * Only an absent attribute yields the default. A present value is trimmed and is true only for
     * "true" in any letter case, so "yes", "1" and " TRUE " give false, false and true.
     */
    public static boolean getBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public static boolean readBoolean(Element element, String name, boolean defaultValue) {
        return getBoolean(element, name, defaultValue);
    }

    public static boolean matches(Element element, String name, boolean defaultValue) {
        return getBoolean(element, name, defaultValue);
    }

    public static int getInt(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : NumberParser.parseInt(value);
    }

    public static long getLong(Element element, String name, long defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : NumberParser.parseLong(value);
    }

    /**
     * Unlike the other number readers, this one trims and uses Float.parseFloat. "2.5" gives 2.5f,
     * and malformed text throws NumberFormatException instead of yielding the default.
     */
    public static float getFloat(Element element, String name, float defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Float.parseFloat(value.trim());
    }

    public static double getDouble(Element element, String name, double defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : NumberParser.parse(value);
    }

    /**
     * Returns the attribute text untrimmed, unlike getBoolean and getFloat; the default applies
     * only when the attribute is missing.
     */
    public static String getString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    /** The text of the element; the value that {@link #setText(Element, String)} stored. */
    public static String getText(Element element) {
        return element.getText();
    }

    /**
     * This getter, the ones below it and the matching setters all read or write the same element
     * text, so a value stored with setPath can be read back with getUri or getValue.
     */
    public static String textOf(Element element) {
        return getText(element);
    }

    public static String getValue(Element element) {
        return getText(element);
    }

    public static String getPath(Element element) {
        return getText(element);
    }

    public static String getUri(Element element) {
        return getText(element);
    }

    public static String getUid(Element element) {
        return getText(element);
    }

    public static String getImageRef(Element element) {
        return getText(element);
    }

    public static String getElementName(Element element) {
        return element.getName();
    }

    public static void setText(Element element, String text) {
        element.setText(text);
    }

    public static void setValue(Element element, String value) {
        setText(element, value);
    }

    public static void setPath(Element element, String path) {
        setText(element, path);
    }

    public static void setUri(Element element, String uri) {
        setText(element, uri);
    }

    public static void setImageRef(Element element, int id) {
        setText(element, String.valueOf(id));
    }

    /** "1,2,3"; read back with {@link #splitValues(String)}. */
    public static String formatIntList(Vector values) {
        // Each element is appended through its string form, with a comma only between elements. A
        // Vector of 1, 2 and 3 gives "1,2,3", and an empty Vector gives an empty string.
        StringBuffer out = new StringBuffer();
        for (Iterator i = values.iterator(); i.hasNext();) {
            out.append(i.next());
            if (i.hasNext()) {
                out.append(',');
            }
        }
        return out.toString();
    }

    /** The values of a list separated by commas or blanks; none for an empty text. */
    public static String[] splitValues(String list) {
        // Trimming first stops leading blanks from producing an empty first value. Runs of commas
        // and whitespace count as one separator, so " 1, 2  3 " gives {"1", "2", "3"}, while a
        // leading comma still yields an empty first entry.
        String trimmed = list.trim();
        return trimmed.length() == 0 ? new String[0] : trimmed.split("[,\\s]+");
    }

    public static Element parse(InputStream in) throws IOException {
        try {
            // Builds without validation and returns only the root. A JDOMException is rethrown as
            // IOException with the original as cause, so callers handle one exception type.
            return new SAXBuilder(false).build(in).getRootElement();
        } catch (JDOMException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the document. With <code>indent</code> nested elements are indented, with
     * <code>newLines</code> each element starts a line; text is written as it is. A null or empty
     * encoding means UTF-8. The stream is flushed, not closed.
     */
    public static void write(Document document, OutputStream out, boolean indent, boolean newLines, String encoding) {
        // The raw format starts with no indent, so with neither flag the output keeps the
        // document's whitespace and adds no line breaks.
        Format format = Format.getRawFormat();
        if (indent) {
            format.setIndent(INDENT);
        } else if (newLines) {
            // In JDOM an empty indent string still breaks lines between elements but adds no
            // indentation; that is how newLines differs from raw output. indent wins when both
            // flags are set.
            format.setIndent("");
        }
        if (encoding != null && encoding.length() > 0) {
            format.setEncoding(encoding);
        }
        try {
            new XMLOutputter(format).output(document, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeDocument(Document document, OutputStream out, boolean indent, boolean newLines, String encoding) {
        write(document, out, indent, newLines, encoding);
    }

    /** Declares the library's namespace on the document's root. */
    public static void register(Document document) {
        document.getRootElement().addNamespaceDeclaration(NAMESPACE);
    }
}
