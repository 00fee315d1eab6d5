/*
 * Paints one page of a Book as a small sheet: it scales the page format to fit the component less
 * the shadow margins, centres it, draws a grey shadow offset down and right, a white sheet with a
 * black outline, then lets the page's Printable draw into a clipped, scaled copy of the graphics.
 * The setters only store values; the caller repaints to show them.
 */
package renvelia.pagesetup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * Shows one sheet of a book as it will print: the paper scaled into the component, with a drop shadow.
 */
public class PagePreview extends JComponent {

    private final int shadow;
    private Book book;
    private int pageIndex;

    /**
     * @param size the preferred size
     * @param shadow the width of the sheet's shadow, in pixels
     */
    public PagePreview(Dimension size, int shadow) {
        this.shadow = shadow;
        setPreferredSize(size);
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    protected void paintComponent(Graphics graphics) {
        // No book, or an index outside the book, paints nothing.
        if (book == null || pageIndex < 0 || pageIndex >= book.getNumberOfPages()) {
            return;
        }
        PageFormat format = book.getPageFormat(pageIndex);
        // Example: a 612 by 792 page in a 200 by 250 component with shadow 5 gives min(190/612,
        // 240/792), about 0.303, a 185 by 240 sheet at x 5, y 2.
        double scale = Math.min((getWidth() - 2.0 * shadow) / format.getWidth(),
                (getHeight() - 2.0 * shadow) / format.getHeight());
        int sheetWidth = (int) (format.getWidth() * scale);
        int sheetHeight = (int) (format.getHeight() * scale);
        int x = (getWidth() - sheetWidth - shadow) / 2;
        int y = (getHeight() - sheetHeight - shadow) / 2;

        graphics.setColor(Color.GRAY);
        graphics.fillRect(x + shadow, y + shadow, sheetWidth, sheetHeight);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(x, y, sheetWidth, sheetHeight);
        graphics.setColor(Color.BLACK);
        graphics.drawRect(x, y, sheetWidth, sheetHeight);

        Graphics2D sheet = (Graphics2D) graphics.create(x, y, sheetWidth, sheetHeight);
        try {
            sheet.scale(scale, scale);
            book.getPrintable(pageIndex).print(sheet, format, pageIndex);
        } catch (PrinterException e) {
            // a sheet that cannot be drawn stays blank
        } finally {
            sheet.dispose();
        }
    }
}
