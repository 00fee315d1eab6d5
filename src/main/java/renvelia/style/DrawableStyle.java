package renvelia.style;

import java.awt.Graphics2D;

/**
 * Base for all styles that should be drawn
 * on a <code>Graphics2D</code> environment.
 *
 * @see Graphics2D
 */
public abstract class DrawableStyle extends AbstractStyle {
    /**
     * Paints onto a given <code>Graphics2D</code> environment.
     *
     * @param g2D The <code>Graphics2D</code> environment.
     * @param a The value to paint.
     */
    public abstract void paint( Graphics2D g2D, Object a ) ;
}
