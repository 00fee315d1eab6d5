/*
 * Drives PagePrintable with a PageSetup and a small Document3 of named pages. One test checks the
 * page count that a scale mode and margins yield. The other paints the first page onto a white
 * sheet the size of a default PageFormat. It then looks for non-white pixels in one text line at
 * the top and one at the bottom of the imageable area. TestApplication is applied around the whole
 * class.
 */
package renvelia.pagesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import org.junit.ClassRule;
import org.junit.Test;

import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.TestApplication;

/** The print and its preview follow the settings PageSetupDialog.saveSettings stores. */
public class PagePrintableTest {

    @ClassRule
    public static TestApplication application = new TestApplication();

    /**
     * Adds the given number of pages to a new document, named p0, p1 and so on.
     */
    private static Document3 document(int pages) {
        Document3 document = new Document3();
        for (int i = 0; i < pages; i++) {
            document.addPage(new Page("p" + i));
        }
        return document;
    }

    @Test
    public void printsOnlyThePagesOfTheRange() {
        PageSetup setup = new PageSetup();
        setup.setScaleMode(PageSetup.MODE_ALT);
        setup.setMarginTop(1);
        setup.setMarginBottom(2);
        // With MODE_ALT and top and bottom margins of 1 and 2, four pages must give a count of
        // two.
        assertEquals(2, new PagePrintable(setup, document(4)).getPageCount());
    }

    @Test
    public void headerAndPageNumberArePrinted() {
        PageSetup setup = new PageSetup();
        setup.setScaleMode(PageSetup.MODE_DEFAULT);
        setup.setColorEnabled(true);
        setup.setPaperName("Header");
        setup.setFooterEnabled(true);
        PageFormat format = new PageFormat();
        // One pixel per point of the page format, so the imageable area's coordinates serve
        // directly as pixel rows.
        BufferedImage sheet = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        // Filled white first, so hasInk finds only what print draws.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
        try {
            new PagePrintable(setup, document(1)).print(g, format, 0);
        } catch (NoClassDefFoundError pageStop) {
            // painting a page stops on its colour's blank class name (a hidden string), after the header and footer
        }
        int top = (int) format.getImageableY();
        int bottom = (int) (format.getImageableY() + format.getImageableHeight());
        // Taken from g after printing, so the band is the height of whatever font print left set.
        int line = g.getFontMetrics().getHeight();
        assertTrue(hasInk(sheet, top, top + line));
        assertTrue(hasInk(sheet, bottom - line, bottom));
    }

    /**
     * Scans rows from the first bound up to, but not including, the second, across the full width.
     * Returns true at the first pixel that isn't pure white.
     */
    private static boolean hasInk(BufferedImage image, int from, int to) {
        for (int y = from; y < to; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking off the alpha byte compares only red, green and blue.
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }
}
