/*
 * XOR-drawn selection rectangle over a component. start records the origin and registers this
 * object as the component's motion listener. Each drag erases the old rectangle, draws the new
 * one, scrolls to the mouse and sends the listeners a SelectionEvent; end unregisters and erases.
 */
package renvelia.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A selection rectangle dragged out with the mouse over a component. While it is
 * active it follows the mouse, is drawn over the component and tells its listeners
 * the rectangle it spans.
 */
public class RubberBand extends MouseMotionAdapter {
    private final JComponent component;
    private final Vector listeners = new Vector();
    private Point origin;
    private Rectangle bounds;

    public RubberBand(JComponent component) {
        this.component = component;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public boolean isActive() {
        return origin != null;
    }

    public void start(Point point) {
        origin = new Point(point);
        bounds = new Rectangle(origin);
        component.addMouseMotionListener(this);
    }

    public void end() {
        component.removeMouseMotionListener(this);
        // Drawing once more erases the last rectangle, since XOR drawing is undone by repeating
        // it. This must come before bounds is cleared, or draw returns without drawing.
        draw();
        origin = null;
        bounds = null;
    }

    public void mouseDragged(MouseEvent e) {
        draw();
        Point point = e.getPoint();
        // The rectangle is normalised so that dragging up or left works: origin (50,50) and mouse
        // (20,80) give x 20, y 50, width 30 and height 30.
        bounds = new Rectangle(Math.min(origin.x, point.x), Math.min(origin.y, point.y),
                Math.abs(point.x - origin.x), Math.abs(point.y - origin.y));
        draw();
        // A one-point rectangle at the mouse lets a component inside a scroll pane follow the
        // drag.
        component.scrollRectToVisible(new Rectangle(point));
        SelectionEvent event = new SelectionEvent(this, bounds);
        for (int i = 0; i < listeners.size(); i++) {
            ((StateListener) listeners.elementAt(i)).onStateChanged(event);
        }
    }

    /** Draws the rectangle in XOR mode, so that drawing it twice erases it. **/
    private void draw() {
        Graphics g = component.getGraphics();
        if (g == null || bounds == null) {
            return;
        }
        try {
            g.setXORMode(component.getBackground());
            g.setColor(Color.BLACK);
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        } finally {
            g.dispose();
        }
    }
}
