/*
 * Stretches each child over the parent's whole area inside its insets, so children overlap one
 * another; the layout asks for no space of its own and reports zero sizes.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class FillLayout implements LayoutManager {
    private static final Dimension emptySize = new Dimension(0,0);
    
    public void addLayoutComponent(String name, Component c) { }
    
    public void removeLayoutComponent(Component c) { }

    public Dimension minimumLayoutSize(Container parent) {
        return emptySize;
    }
    
    public Dimension preferredLayoutSize(Container parent) {
        return emptySize;
    }
    
    public void layoutContainer(Container parent) {
        Dimension size = parent.getSize();
        Insets insets = parent.getInsets();
        
        for (int i=0; i<parent.getComponentCount(); ++i) {
            Component child = parent.getComponent(i);
            child.setLocation(insets.left, insets.top);
            // Example: a 200x100 parent with insets of 5 on each side gives each child the
            // location (5,5) and the size 190x90.
            child.setSize(size.width - (insets.left + insets.right),
                size.height - (insets.top + insets.bottom));
            if (BaseDialog.dismissCode != 0)
                break;
        }
    }

    
}
