/*
 * Resize grip for a floating panel. A press records the mouse's screen position and the panel's
 * size. Each drag sets the panel to that size plus the mouse's travel, never below the panel's
 * minimum size, and a release clears the drag. Screen coordinates are used because the grip moves
 * along with the panel's corner as the panel grows.
 */
package renvelia.panel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The grip at the bottom right of a floating panel: dragging it resizes the panel.
 */
class FooterPanel extends JPanel {
    private static final int SIZE = 12;

    private final ExpandablePanel panel;
    private Point dragStart;
    private Dimension startSize;

    FooterPanel(ExpandablePanel panel, int style) {
        this.panel = panel;
        setOpaque(false);
        setPreferredSize(new Dimension(SIZE, SIZE));
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter handler = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragStart = screenPoint(e);
                startSize = FooterPanel.this.panel.getSize();
            }

            public void mouseDragged(MouseEvent e) {
                // A drag that did not begin with a press on this grip, or that comes after reset,
                // is ignored.
                if (dragStart == null) {
                    return;
                }
                Point point = screenPoint(e);
                Dimension minimum = FooterPanel.this.panel.getMinimumSize();
                // Example: start size 200x100 and the mouse moved +30 across and -10 down gives
                // 230x90, unless the minimum is larger in either axis.
                FooterPanel.this.panel.setSize(Math.max(minimum.width, startSize.width + point.x - dragStart.x),
                        Math.max(minimum.height, startSize.height + point.y - dragStart.y));
                FooterPanel.this.panel.revalidate();
            }

            public void mouseReleased(MouseEvent e) {
                reset();
            }
        };
        addMouseListener(handler);
        addMouseMotionListener(handler);
    }

    private Point screenPoint(MouseEvent e) {
        Point point = e.getPoint();
        SwingUtilities.convertPointToScreen(point, this);
        return point;
    }

    /** Ends a drag in progress. **/
    public void reset() {
        dragStart = null;
        startSize = null;
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(UIManager.getColor("controlShadow"));
        for (int offset = 3; offset < SIZE; offset += 4) {
            g.drawLine(w - offset, h - 1, w - 1, h - offset);
        }
    }
}
