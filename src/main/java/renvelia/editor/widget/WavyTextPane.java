/*
 * Provides a text pane that draws red zigzag underlines beneath each highlighted range of its
 * owning text block, and only while highlighting is turned on in the font manager. Cut, copy and
 * paste go to the style controller instead of the pane's default text handling.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;

import renvelia.edit.ElementInfo;
import renvelia.edit.TextStyleController;

class WavyTextPane extends JTextPane
{
    private final TextBlock owner;
    
    WavyTextPane(TextBlock tb)
    {
        super();
        this.owner = tb;
    }
    
    public void paintComponent(Graphics g)
    {
        // Normal text painting comes first, so the zigzags are drawn on top of it.
        super.paintComponent(g);
        
        if (!TextStyleController.getInstance().getFontManager().isHighlightingEnabled())
        {
            return;
        }
        
        g.setColor(Color.RED);
        
        Vector result = owner.getHighlights();
        
        Iterator iterator = result.iterator();
        
        while(iterator.hasNext())
        {
             ElementInfo info = (ElementInfo) iterator.next();
            Rectangle r = info.bounds;
            // Each zigzag runs along the bottom edge of the highlight's bounds, from its left edge
            // to its right edge.
            drawZigzag(g, r.y+r.height, r.x, r.x+r.width);
        }
    }
    
    /**
     * Each 6-pixel step rises from yoff+2 to yoff and falls back, so the wave hangs below the
     * given line. Example: x1=10 and x2=30 draws steps at 10, 16 and 22, and stops at 28 because
     * 28 is not below 27.
     */
    private void drawZigzag(Graphics g, int yoff, int x1, int x2)
    {
        int ac = 2;
        int bc = 3;
        
        for(int x=x1; x<x2-bc; x+=2*bc)
        {
            g.drawLine(x,yoff+ac,x+bc,yoff);
            g.drawLine(x+bc,yoff,x+2*bc,yoff+ac);
        }
    }
    
    public void cut()
    {
        TextStyleController.getInstance().cutSelection();
    }
    
    public void copy()
    {
        TextStyleController.getInstance().copySelection();
    }
    
    public void paste()
    {
        TextStyleController.getInstance().pasteClipboard();
    }
}
