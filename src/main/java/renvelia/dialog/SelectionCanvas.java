/*
 * Draws a screen image with a half-transparent black veil over everything outside a selection
 * rectangle, and keeps that rectangle inside fixed limits. Mouse handlers move the selection by
 * dragging, and they report a double click inside it as a property change. A mouse press also
 * hides the menu image. setImage stores the screen image together with the pointer location at
 * that moment. paintComponent draws the image, then the veil, an optional cross-hair, the red
 * border and the menu, in that order.
 */
package renvelia.dialog;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The screen region picker of the capture window: it shows a capture of the screen, dimmed outside the selected
 * region. Dragging moves the region inside its limits, a double click in it confirms it (a property change the window
 * turns into a capture). Its menu is the background image, shown in the middle until the next mouse press.
 */
public class SelectionCanvas extends JComponent {
    /**
     * Name of the property fired on a double click inside the selection; listeners get false as
     * the old value and true as the new one.
     */
    private static final String CONFIRM_PROPERTY = "";
    /**
     * Half-length in pixels of each arm of the cross-hair drawn at the pointer location.
     */
    private static final int CURSOR_SIZE = 12;

    private final Rectangle limits;
    private final Dimension menuSize;
    private final Image menuImage;
    /**
     * Starts covering the whole of limits, and every setter and move keeps it clamped to them.
     */
    private final Rectangle selection;
    private BufferedImage image;
    private boolean includeCursor;
    private Point cursorLocation;
    private boolean menuVisible;
    private Point dragStart;

    public SelectionCanvas(Dimension screenSize, Rectangle limits, Dimension menuSize, Image menuImage) {
        // Copies of the given rectangle and size, so later changes by the caller do not move the
        // limits.
        this.limits = new Rectangle(limits);
        this.menuSize = new Dimension(menuSize);
        this.menuImage = menuImage;
        this.selection = new Rectangle(limits);
        setPreferredSize(screenSize);
        setFocusable(true);
        MouseAdapter mouseHandler = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                menuVisible = false;
                // A drag moves the selection only when it started inside it; a null start makes
                // mouseDragged ignore the motion.
                dragStart = selection.contains(e.getPoint()) ? e.getPoint() : null;
                requestFocusInWindow();
                repaint();
            }

            public void mouseDragged(MouseEvent e) {
                if (dragStart != null) {
                    moveSelection(e.getX() - dragStart.x, e.getY() - dragStart.y);
                    // Moving the start to each new point makes every step move by the distance
                    // since the last event, not since the press.
                    dragStart = e.getPoint();
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1 && selection.contains(e.getPoint())) {
                    firePropertyChange(CONFIRM_PROPERTY, false, true);
                }
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        PointerInfo pointer = MouseInfo.getPointerInfo();
        // getPointerInfo can return null, and then no cross-hair is drawn.
        cursorLocation = pointer == null ? null : pointer.getLocation();
        repaint();
    }

    public Object getSelection() {
        // Returns a copy, so callers can change the selection only through the setters.
        return new Rectangle(selection);
    }

    public void setSelection(Rectangle region) {
        // Clips the region to the limits. For example, with limits starting at x 0, a region at x
        // -10 of width 100 becomes x 0 with width 90.
        selection.setBounds(region.intersection(limits));
        repaint();
    }

    public void setSelectionSize(int width, int height) {
        // Caps each side at the size of the limits, then a zero move clamps the position again so
        // the resized rectangle fits. For example, with limits 0 to 800 wide, a selection at x 700
        // widened to 200 is pushed back to x 600.
        selection.setSize(Math.min(width, limits.width), Math.min(height, limits.height));
        moveSelection(0, 0);
    }

    public void setIncludeCursor(boolean includeCursor) {
        this.includeCursor = includeCursor;
        repaint();
    }

    public void showMenu() {
        menuVisible = true;
        repaint();
    }

    private void moveSelection(int dx, int dy) {
        // Clamps the new x between limits.x and the last x at which the right edge still fits. For
        // example, with limits x 0 and width 800 and a selection of width 200, x 650 plus dx 100
        // gives min(750, 600) = 600.
        int x = Math.max(limits.x, Math.min(selection.x + dx, limits.x + limits.width - selection.width));
        int y = Math.max(limits.y, Math.min(selection.y + dy, limits.y + limits.height - selection.height));
        selection.setLocation(x, y);
        repaint();
    }

    protected void paintComponent(Graphics g) {
        // Paints on a copy of the graphics, so the composite and stroke changes stay local; the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (image != null) {
            g2.drawImage(image, 0, 0, this);
        }
        // Four bands at half opacity darken everything outside the selection: above it, below it,
        // then left and right of it at its own height, so the bands never overlap.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, getWidth(), selection.y);
        g2.fillRect(0, selection.y + selection.height, getWidth(), getHeight() - selection.y - selection.height);
        g2.fillRect(0, selection.y, selection.x, selection.height);
        g2.fillRect(selection.x + selection.width, selection.y, getWidth() - selection.x - selection.width,
                selection.height);
        // Back to full opacity for the cross-hair, the border and the menu.
        g2.setComposite(AlphaComposite.SrcOver);
        if (includeCursor && cursorLocation != null) {
            g2.setColor(Color.WHITE);
            g2.drawLine(cursorLocation.x - CURSOR_SIZE, cursorLocation.y, cursorLocation.x + CURSOR_SIZE, cursorLocation.y);
            g2.drawLine(cursorLocation.x, cursorLocation.y - CURSOR_SIZE, cursorLocation.x, cursorLocation.y + CURSOR_SIZE);
        }
        g2.setColor(Color.RED);
        g2.setStroke(new BasicStroke(2));
        g2.drawRect(selection.x, selection.y, selection.width, selection.height);
        if (menuVisible) {
            // Centres the menu image, drawn at menuSize, in the component.
            int x = (getWidth() - menuSize.width) / 2;
            int y = (getHeight() - menuSize.height) / 2;
            g2.drawImage(menuImage, x, y, menuSize.width, menuSize.height, this);
        }
        g2.dispose();
    }
}
