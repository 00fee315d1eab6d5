package renvelia.doc.xml;

import org.jdom.Document;
import org.jdom.Element;

/**
 * JDOM document of the program.
 */
public class XmlDocument extends Document {

    public XmlDocument() {
        super();
    }

    /**
     * @param element [ ]
     */
    public XmlDocument(Element element) {
        super(element);
    }
}
