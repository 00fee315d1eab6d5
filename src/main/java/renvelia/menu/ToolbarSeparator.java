/*
 * A separator whose maximum width is its preferred width, so box layouts in a toolbar never
 * stretch it sideways while its height may grow.
 */
package renvelia.menu;

import java.awt.Dimension;

import javax.swing.JSeparator;

/**
 * A separator between groups of tool bar buttons that takes no more than its own width.
 */
class ToolbarSeparator extends JSeparator {
    public ToolbarSeparator(int orientation) {
        super(orientation);
        setMaximumSize(new Dimension(getPreferredSize().width, Integer.MAX_VALUE));
    }
}
