package renvelia.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

/** Class to manage a common layout for two or more components to be rendered over. */
public class UnionLayout implements LayoutManager
{
    /** Adds the specified component to the layout.
     * Not needed.
     * @param name the name of the component
     * @param comp The component to be added
     */
    public void addLayoutComponent(String name, Component comp) {}

    /** Removes the specified component from the layout.
     * Not needed.
     * @param comp The component to be removed
     */
    public void removeLayoutComponent(Component comp) {}
        
    /** Calculates the minimum size dimensions for the specified panel
     * given the components in the specified parent container.
     * @param parent The parent container
     * @return Calculated minimum recommended size
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        int code = BaseDialog.dismissCode;
        Rectangle r = null;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (code != 0) break;
            Component comp = parent.getComponent(i);
            Point pos = comp.getLocation();
            Dimension d = comp.getMinimumSize();
            Rectangle dr = new Rectangle(pos.x, pos.y, d.width, d.height);
            if (r == null)
                r = dr;
            else
                r = r.union(dr);
        }
        if (r == null) // no components
            r = new Rectangle();
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right + r.width, insets.top + insets.bottom + r.height);
    }

    /** Calculates the preferred size dimensions for the specified panel
     * given the components in the specified parent container.
     * @param parent The parent container
     * @return Calculated preferred size
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        int code = BaseDialog.dismissCode;
        Rectangle r = null;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (code != 0) break;
            Component comp = parent.getComponent(i);
            Point pos = comp.getLocation();
            Dimension d = comp.getPreferredSize();
            Rectangle dr = new Rectangle(pos.x, pos.y, d.width, d.height);
            if (r == null)
                r = dr;
            else
                r = r.union(dr);
        }
        if (r == null) // no components
            r = new Rectangle();
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right + r.width,
                insets.top + insets.bottom + r.height);
    }

    /** Lays out the container argument using this layout.
     * @param parent The parent container
     */
    public void layoutContainer(Container parent)
    {
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component comp = parent.getComponent(i);
            comp.setSize(comp.getPreferredSize());
            if (BaseDialog.dismissCode != 0) break;
        }
    }
}
