package renvelia.doc.xml;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * JDOM element of the program.
 */
public class XmlElement extends Element {

    /**
     * Default constructor
     */
    public XmlElement() {
        super();
    }

    /**
     * @param s [ ]
     */
    public XmlElement(String s) {
        super(s);
    }

    /**
     * @param name [ ]
     * @param ns   [ ]
     */
    public XmlElement(String name, Namespace ns) {
        super(name, ns);
    }

    /**
     * @param string
     * @return this element
     */
    public Element addContent(String string) {
        super.addContent(string);
        return this;
    }
}
