package renvelia.doc.xml;

import renvelia.command.BaseCommand;
import renvelia.document.ClassRegistry;

/**
 * Factory for the JDOM nodes of a document.
 */
public class XmlFactory {

    private static XmlFactory instance = null;

    public static int depth = 0;

    /**
     * @return The single instance of this class
     */
    public static XmlFactory getInstance() {
        if (instance == null) {
            instance = new XmlFactory();
        }
        return instance;
    }

    /**
     * @param element
     * @param name
     * @param value
     */
    public static void setAttribute(XmlElement element, String name, String value) {
        int toggleF = depth;

        if (value == null) {
            value = decode("");
        }
        element.setAttribute(name, value);
        if (BaseCommand.toggleFlag) {
            toggleF++;
            depth = toggleF;
        }
    }

    public static void reset() {
    }

    /**
     * @param text
     * @return the CdataNode.
     */
    public static CdataNode newCdata(String text) {
        return new CdataNode(text);
    }

    /**
     * @param object
     * @return an element named after the object's class, or null if the class is not registered
     */
    public static XmlElement createElement(Object object) { return elementFor(object); }

    public static XmlElement elementFor(Object object) {
        int d = depth;

        String key = ClassRegistry.findName(object.getClass());
        if (key == null) {
            return null;
        }
        XmlElement element = new XmlElement(key);
        if (d != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
        return element;
    }

    /**
     * @param tag
     * @return the new element
     */
    public static XmlElement newElement(String tag) {
        return new XmlElement(tag);
    }

    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 27; break;
                case 1: cry = 73; break;
                case 2: cry = 92; break;
                case 3: cry = 49; break;
                default: cry = (int) 'X'; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
