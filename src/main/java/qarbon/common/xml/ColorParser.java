/*
 * Colour reading is passed unchanged to XmlShapes, so the accepted forms, the default for an
 * absent attribute and any parse error are the same as there.
 */
package qarbon.common.xml;

import java.awt.Color;

import org.jdom.Element;

/**
 * Colour reading; the same format as {@link XmlShapes}.
 */
public class ColorParser {

    public static Color getColor(Element element, String name, Color defaultColor) {
        return XmlShapes.getColor(element, name, defaultColor);
    }

    public static Color parseColor(String value) {
        return XmlShapes.parseColor(value);
    }
}
