/*
 * Contract for objects that can render themselves as a JDOM Element.
 */
package renvelia.cell;

import org.jdom.Element;

public interface XmlConvertible {
   Element toXml();
}
