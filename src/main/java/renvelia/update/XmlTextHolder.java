package renvelia.update;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * A class to store a text value wrapped in an XML structure. It is serialized
 * as
 * 
 * <pre>
 * &lt;element&gt;
 *  &lt;![CDATA[text]]&gt;
 * &lt;/element&gt;
 * </pre>
 */
public class XmlTextHolder {
    private String text; // the text value

    /** load this object with text from an XML element */
    public void readXml(Element ele) {
        this.text = ele.getTextTrim();
    }

    /** save this object as text within an XML element */
    public void writeXml(Element ele) {
        ele.addContent(new CDATA(text));
    }

    /** get the text from this object as a String */
    public String getText() {
        return this.text;
    }
}
