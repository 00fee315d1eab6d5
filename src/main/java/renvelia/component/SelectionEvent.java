/*
 * Event carrying a rubber band's rectangle. getBounds returns a new copy on every call, so
 * listeners cannot change the stored rectangle.
 */
package renvelia.component;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * The rectangle a rubber band currently spans.
 */
public class SelectionEvent extends EventObject {
    private final Rectangle bounds;

    public SelectionEvent(Object source, Rectangle bounds) {
        super(source);
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }
}
