package renvelia.pagesetup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import renvelia.document.Document3;
import renvelia.document.Page;

/**
 * Prints a document one page a sheet: each page scaled to fit the imageable area, centred,
 * framed when the page setup asks for a border.
 */
public class PagePrintable implements Printable {

    private final PageSetup setup;
    private final Document3 document;

    public PagePrintable(PageSetup setup, Document3 document) {
        this.setup = setup;
        this.document = document;
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return NO_SUCH_PAGE;
        }
        Page page = document.getPage(pageIndex);
        double scale = Math.min(format.getImageableWidth() / page.getWidth(),
                format.getImageableHeight() / page.getHeight());
        double x = format.getImageableX() + (format.getImageableWidth() - page.getWidth() * scale) / 2;
        double y = format.getImageableY() + (format.getImageableHeight() - page.getHeight() * scale) / 2;

        Graphics2D g2 = (Graphics2D) graphics.create();
        try {
            g2.translate(x, y);
            g2.scale(scale, scale);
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
}
