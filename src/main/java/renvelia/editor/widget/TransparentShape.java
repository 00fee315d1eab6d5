/*
 * Provides a frame that paints nothing and reports a fully transparent primary colour, leaving a
 * 2-pixel margin on the base and inner edges.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.awt.Graphics;

import qarbon.common.exception.QExceptionManager;

public class TransparentShape extends ComponentBorder
{
    public TransparentShape()
    {
        setBaseMargin(2);
        setInnerMargin(2);
    }
    
    public void paintEffect(Graphics g)
    {
    }
    
    /**
     * If the superclass clone throws, the exception is passed to the exception manager and null is
     * returned.
     */
    public Object clone()
    {
        TransparentShape frame = null;
        
        try
        {
            frame = (TransparentShape) super.clone();
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
        
        return frame;
    }
    
    public Color getPrimaryColor()
    {
        return new Color(0,0,0,0);
    }
}
