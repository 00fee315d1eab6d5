/*
 * Writes or omits the flag on a bare element, passes the element's contents to a page through
 * readAll and setChildren, and reads isVisible.
 */
package renvelia.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jdom.Element;
import org.junit.Test;

import qarbon.common.xml.XmlElements;

/** The visible flag a page writes into its element is what the loader gives back to a page. */
public class PageVisibleFlagTest {

    @Test
    public void hiddenPageStaysHidden() {
        Element element = new Element("page");
        XmlElements.writeBoolean(element, false);
        Page page = new Page("p1");
        // Starts visible, so only the false written to the element can hide it.
        page.setVisible(true);
        page.setChildren(XmlElements.readAll(element));
        assertFalse(page.isVisible());
    }

    @Test
    public void pageWithoutFlagIsVisible() {
        Page page = new Page("p2");
        // An element with nothing written to it must leave the page visible.
        page.setChildren(XmlElements.readAll(new Element("page")));
        assertTrue(page.isVisible());
    }
}
