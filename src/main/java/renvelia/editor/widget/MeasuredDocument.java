/*
 * Measures the text of a styled document as it is rendered, giving the widest word or the widest
 * line, each plus an 8-pixel margin. Both scans go through one cursor field: it is reset to 0 and
 * then moved forward one character at a time. Each character is measured with the font taken from
 * its own character element, so mixed fonts are measured correctly. Because the cursor is shared,
 * a scan must not run while another scan is in progress.
 */
package renvelia.editor.widget;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLEditorKit;

public class MeasuredDocument extends DefaultStyledDocument
{
    private int position;
    private HTMLEditorKit editorKit;
    
    
    /**
     * Example: words 30 and 45 pixels wide give 45 + 8 = 53.
     */
    public int getMaxWordWidth()
    {
        int maxWidth = 0;
        // Moves the cursor back to the start; without this a second call would begin where the
        // last one stopped and return at once with no segments.
        reset();
        
        int w = 0;
        
        while ((w=nextWordWidth())!=-1)
        {
            maxWidth = Math.max(maxWidth,w);
        }
        
        return maxWidth+8;
    }
    
    /**
     * Like getMaxWordWidth, except that only newlines split segments, so spaces are counted inside
     * each line.
     */
    public int getMaxLineWidth()
    {
        int maxWidth = 0;
        reset();
        
        int w = 0;
        while((w=nextLineWidth())!=-1)
        {
            maxWidth = Math.max(maxWidth,w);
        }
        
        return maxWidth+8;
    }
    
    private void reset()
    {
        position = 0;
    }
    
    private int nextWordWidth()
    {
        return measureNext(true);
    }
    
    private int nextLineWidth()
    {
        return measureNext(false);
    }
    
    // Sums the widths of characters from the current position up to and including the next separator
    private int measureNext(boolean measureWords)
    {
        int extent = 0;
        boolean done = false;
        
        // Returns -1 once the cursor is at or past the end, and this value ends the calling loops.
        if (position >= getLength())
        {
            return -1;
        }
        
        while(!done)
        {
            try
            {
                Element e = getCharacterElement(position);
                AttributeSet set = e.getAttributes();
                Font font = getFont(set);
                FontMetrics metrics = TextBlock.measureFont(font);
                String s = getText(position,1);
                // Because of operator precedence this reads as (measureWords && space) || newline:
                // a newline always ends the segment, while a space ends it only in word mode. The
                // separator's own width is still added.
                done = measureWords && s.equals(" ") || s.equals("\n");
                extent += metrics.stringWidth(s);
                position++;
            }
            catch(Exception e) {}
        }
        
        return extent;
    }
}
