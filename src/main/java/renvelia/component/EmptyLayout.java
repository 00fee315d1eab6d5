/*
 * Lays out nothing and reports a zero minimum and preferred size, whatever the container holds.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class EmptyLayout implements LayoutManager {
    private static final Dimension emptySize = new Dimension(0,0);

    public void addLayoutComponent(String name, Component c) { }

    /**
     * Children keep whatever bounds were set on them directly.
     */
    public void layoutContainer(Container parent) { }

    public Dimension minimumLayoutSize(Container parent) {
        return emptySize;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return emptySize;
    }
    
    public void removeLayoutComponent(Component c) { }
}
