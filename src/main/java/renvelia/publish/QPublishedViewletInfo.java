/*
 * Holds a published viewlet's name, numeric id, viewlet URL and statistics URL, with equality over
 * all four fields. encode adds a new child element holding the id and both URLs to a renvelia
 * XmlElement parent. decode looks up a named child of the jdom Element it is given and reads the
 * same three values from it. Neither method writes or reads the name.
 */
package renvelia.publish;

import renvelia.doc.xml.XmlElement;

import org.jdom.Element;

import qarbon.common.util.StringUtil;
import qarbon.common.xml.XmlAttributes;

public class QPublishedViewletInfo {
	private String name_ = "";
	/**
	 * -1 is the id until a setter or decode changes it, and decode passes -1 as the fallback to
	 * XmlAttributes.getInt.
	 */
	private int viewletId_ = -1;
	private String viewletUrl_ = "";
	private String statsUrl_ = "";
	
	public String getName() {
		return name_;
	}
	
	public void setName(String value) {
		name_ = value;
	}
	
	public int getViewletId() {
		return viewletId_;
	}
	
	public void setViewletId(int value) {
		viewletId_ = value;
	}
	
	public String getViewletUrl() {
		return viewletUrl_;
	}
	
	public void setViewletUrl(String value) {
		viewletUrl_ = value;
	}

	public String getStatsUrl() {
        return statsUrl_;
    }
	
	public void setStatsUrl(String value) {
        statsUrl_ = value;
    }
	
	public boolean equals(Object obj) {
		// instanceof is already false for null. A null name_ or URL on this side, which the
		// setters allow, throws NullPointerException when equals is called on it.
		if (obj != null && obj instanceof QPublishedViewletInfo) {
			QPublishedViewletInfo other = (QPublishedViewletInfo) obj;
			return name_.equals(other.name_) && viewletId_ == other.viewletId_ && 
			    viewletUrl_.equals(other.viewletUrl_) && statsUrl_.equals(other.statsUrl_);
		}
		return false;
	}
	
	/**
	 * Encodes this item's state to a new xml element and a specified parent.
	 * @param parent the parent element to serialize to.
     * @return the new xml element.
	 */
	public XmlElement encode(XmlElement parent) {
		XmlElement e = new XmlElement(decodeString(""));
		// serialize id
		e.setAttribute(decodeString(""), Integer.toString(viewletId_));
		// serialize viewlet url
		if(!StringUtil.isEmpty(viewletUrl_)) e.setAttribute(decodeString(""), viewletUrl_);
		// serialize stats url
		if(!StringUtil.isEmpty(statsUrl_)) e.setAttribute(decodeString(""), statsUrl_);
		// The element is attached to parent here, so callers receive one that is already in the
		// tree.
		parent.addContent(e);
		return e;
	}
	
	/**
     * Parses information from a representing jdom element.  
     * @param e a jdom element.
     */
	public void decode(Element e) {
		Element pve = e.getChild(decodeString(""));
		// With no such child nothing is assigned, and the earlier values stay in place.
		if(pve != null) {
			viewletId_ = XmlAttributes.getInt(pve, decodeString(""), -1);
			// jdom returns the given default "" when the attribute is missing.
			viewletUrl_ = pve.getAttributeValue(decodeString(""), "");
			statsUrl_ = pve.getAttributeValue(decodeString(""), "");
		}
	}

    /**
     * Each char is XORed with a key picked by its index modulo 5, and the default 102 covers i % 5
     * == 4.
     */
    private static String decodeString(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 102;
            switch (i % 5) {
                case 0:
                    option = 82;
                    break;
                case 1:
                    option = 44;
                    break;
                case 2:
                    option = 71;
                    break;
                case 3:
                    option = 41;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
