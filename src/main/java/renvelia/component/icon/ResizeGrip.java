/*
 * Corner component that resizes a frame by dragging. A press records the mouse position on screen
 * and the frame's size. Each drag sets the frame to that size plus the mouse movement since the
 * press, never below the frame's minimum size.
 */
package renvelia.component.icon;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The grip in the corner of the status bar: dragging it resizes the frame.
 */
public class ResizeGrip extends JComponent {
    private static final int SIZE = 12;

    private final JFrame frame;
    private Point dragStart;
    private Dimension startSize;

    public ResizeGrip(JFrame frame) {
        this.frame = frame;
        setPreferredSize(new Dimension(SIZE, SIZE));
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter handler = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Screen coordinates are used because the grip itself moves as the frame grows, so
                // positions relative to it would drift.
                dragStart = screenPoint(e);
                startSize = ResizeGrip.this.frame.getSize();
            }

            public void mouseDragged(MouseEvent e) {
                Point point = screenPoint(e);
                Dimension minimum = ResizeGrip.this.frame.getMinimumSize();
                // For example, a 400 by 300 frame dragged 50 right and 20 up becomes 450 by 280,
                // unless the minimum size is larger.
                ResizeGrip.this.frame.setSize(
                        Math.max(minimum.width, startSize.width + point.x - dragStart.x),
                        Math.max(minimum.height, startSize.height + point.y - dragStart.y));
                ResizeGrip.this.frame.validate();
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

    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // Offsets 3, 7 and 11 draw three diagonal pairs, each a light line with a shadow line one
        // pixel closer to the corner.
        for (int offset = 3; offset < SIZE; offset += 4) {
            g.setColor(UIManager.getColor("controlLtHighlight"));
            g.drawLine(w - offset, h - 1, w - 1, h - offset);
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(w - offset + 1, h - 1, w - 1, h - offset + 1);
        }
    }
}
