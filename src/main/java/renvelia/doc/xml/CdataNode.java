package renvelia.doc.xml;

import org.jdom.CDATA;

/**
 * CDATA node of a document.
 */
public class CdataNode extends CDATA {

    protected CdataNode() {
        super();
    }

    /**
     * @param text [ ]
     */
    public CdataNode(String text) {
        super(text);
    }
}
