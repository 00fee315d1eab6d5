/*
 * Maps the printer's page index onto a document page through getRange, which turns the setup's
 * mode and bounds into a first and last page clipped to the document; getPageCount and print each
 * recompute it, so they agree only while the setup and document stay unchanged between calls.
 * print shrinks the imageable height for the optional header and footer lines, then scales the
 * page uniformly into what is left.
 */
package renvelia.pagesetup;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import renvelia.document.Document3;
import renvelia.document.Page;

/**
 * Prints the pages of a document in the page setup's range, one page a sheet: a header line, a footer line,
 * and the page scaled to fit the imageable area between them, centred, framed when the page setup asks for a
 * border. The settings are read under the names PageSetupDialog.saveSettings stores them with: the header flag
 * and text (isColorEnabled, getPaperName), the footer flag (isHeaderEnabled, the document's title), the page
 * numbers (isFooterEnabled) and the range (getScaleMode: all, from-to, the current page; getMarginTop and
 * getMarginBottom: the first and last page, from 0).
 */
public class PagePrintable implements Printable {

    private final PageSetup setup;
    private final Document3 document;

    public PagePrintable(PageSetup setup, Document3 document) {
        this.setup = setup;
        this.document = document;
    }

    public int getPageCount() {
        int[] range = getRange();
        // Example: range {2, 5} gives 4 pages; a start past the end, or an empty document giving
        // {0, -1}, gives 0.
        return Math.max(0, range[1] - range[0] + 1);
    }

    /** The first and last page of the range, clipped to the document. */
    private int[] getRange() {
        int last = document.getPageCount() - 1;
        if (setup.getScaleMode() == PageSetup.MODE_ALT) {
            // From-to mode: the start is raised to 0 and the end cut to the last page, so 3 to 20
            // in a 10-page document prints pages 3 to 9.
            return new int[] { Math.max(0, setup.getMarginTop()), Math.min(last, setup.getMarginBottom()) };
        }
        if (setup.getScaleMode() == PageSetup.MODE_OTHER) {
            // A negative result from indexOfChild becomes 0, so page 0 is printed instead.
            int current = Math.max(0, document.indexOfChild(document.getCurrentPage()));
            return new int[] { current, Math.min(last, current) };
        }
        return new int[] { 0, last };
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return NO_SUCH_PAGE;
        }
        // Example: range start 3 and printer index 1 prints document page 4.
        int number = getRange()[0] + pageIndex;
        Page page = document.getPage(number);

        Graphics2D g2 = (Graphics2D) graphics.create();
        try {
            g2.setColor(Color.BLACK);
            FontMetrics metrics = g2.getFontMetrics();
            double top = format.getImageableY();
            double height = format.getImageableHeight();
            if (setup.isColorEnabled()) {
                drawLine(g2, setup.getPaperName(), format, top + metrics.getAscent());
                top += metrics.getHeight();
                height -= metrics.getHeight();
            }
            if (setup.isHeaderEnabled() || setup.isFooterEnabled()) {
                // The title is used when its flag is set and a title exists; the page number
                // counts from 1, and trimming drops the leading space when there is no title, so
                // index 0 alone gives "1".
                String footer = setup.isHeaderEnabled() && document.getTitle() != null ? document.getTitle() : "";
                if (setup.isFooterEnabled()) {
                    footer = (footer + " " + (number + 1)).trim();
                }
                height -= metrics.getHeight();
                drawLine(g2, footer, format, top + height + metrics.getAscent());
            }

            // Example: a 600 by 800 page in a 468 by 648 area gives min(0.78, 0.81) = 0.78,
            // leaving 24 units of height split evenly above and below.
            double scale = Math.min(format.getImageableWidth() / page.getWidth(), height / page.getHeight());
            double x = format.getImageableX() + (format.getImageableWidth() - page.getWidth() * scale) / 2;
            double y = top + (height - page.getHeight() * scale) / 2;
            g2.translate(x, y);
            g2.scale(scale, scale);
            // Saved so the border is drawn in page coordinates even if page.paint changes the
            // transform.
            AffineTransform pageTransform = g2.getTransform();
            page.paint(g2);
            if (setup.isBorderEnabled()) {
                g2.setTransform(pageTransform);
                g2.setColor(Color.BLACK);
                g2.drawRect(0, 0, page.getWidth(), page.getHeight());
            }
        } finally {
            g2.dispose();
        }
        return PAGE_EXISTS;
    }

    /** Draws a line of text centred across the imageable area. */
    private static void drawLine(Graphics2D g2, String text, PageFormat format, double baseline) {
        double width = g2.getFontMetrics().stringWidth(text);
        g2.drawString(text, (float) (format.getImageableX() + (format.getImageableWidth() - width) / 2), (float) baseline);
    }
}
