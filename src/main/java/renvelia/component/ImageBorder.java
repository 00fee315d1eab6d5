package renvelia.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Image border implementation, using four icons to create a
 * scalable border.
 * 
 */
public class ImageBorder implements Border
{
    private Insets insets;
    private Hotspot renderer;

    /**
     * Public constructor.
     *
     * @param base base name passed to the icon layout.
     */
    public ImageBorder(String base)
    {
        renderer = new Hotspot(base);

        // insets are taken from the sizes of the edge icons
        insets = new Insets(
            renderer.getTopIcon().getIconHeight(),
            renderer.getLeftIcon().getIconWidth(),
            renderer.getBottomIcon().getIconHeight(),
            renderer.getRightIcon().getIconWidth());
    }

    /** {@inheritDoc} */
    public Insets getBorderInsets(Component c)
    {
        return insets;
    }

    /**
     * Defines manually the border insets.
     *
     * @param c component.
     * @param insets new insets to set.
     */
    public void setBorderInsets(Component c, Insets insets)
    {
        this.insets = insets;
    }

    /** {@inheritDoc} */
    public boolean isBorderOpaque()
    {
        return false;
    }

    /** {@inheritDoc} */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        renderer.paintIcons(c, g, x, y, w, h);
    }
}
