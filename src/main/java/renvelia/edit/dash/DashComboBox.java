/*
 * Offers a fixed list of dash patterns for choosing a line style, with the first entry standing
 * for no dash. The list holds one marker value followed by 36 one-pixel BasicStrokes, which
 * DashCellRenderer draws as sample lines. setStroke maps an incoming stroke to an entry by
 * comparing dash arrays only, and getStroke maps back, giving null for the first entry. The none
 * label is read once, when the class loads, and shared with the renderer.
 */
package renvelia.edit.dash;

import java.awt.BasicStroke;
import java.awt.Stroke;

import javax.swing.JComboBox;

import qarbon.common.resources.Crypto;

public class DashComboBox extends JComboBox
{
    /**
     * Resolved through Crypto when the class loads; the renderer reads it through getNoneLabel.
     */
    private static final String noneLabel = Crypto.getInstance().getString(decode(""));    
    private static final String emptyText = "";
    private static final int minWidth = 50;
    /**
     * Entry 0 is the marker the renderer shows as text; entries 1 to 6 are single-value dashes 1
     * to 6, entries 7 to 31 are every on/off pair from 2 to 6 with the first value changing
     * slowest, and entries 32 to 36 are four-part patterns. Order matters because setStroke takes
     * the first match and getStroke treats index 0 specially.
     */
    private static final Object[] dashPatterns = {
        decode(""),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {1.0f}, 0),         
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2.0f}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3.0f}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4.0f}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5.0f}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6.0f}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 2}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 3}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 4}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 5}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 6}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 2}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 3}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 4}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 5}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 6}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 2}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 3}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 4}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 5}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 6}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 2}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 3}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 4}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 5}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 6}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 2}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 3}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 4}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 5}, 0), 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 6}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {2, 2, 6, 2}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {3, 3, 8, 2}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {4, 4, 10, 4}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {5, 5, 12, 5}, 0),
        new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] {6, 6, 14, 6}, 0),        
    };

    public DashComboBox()
    {
        // Every instance lists the same static entries in the same order.
        super(dashPatterns);
        setRenderer(new DashCellRenderer());
    }
    
    public void setStroke(BasicStroke stroke)
    {
        // A null stroke selects the first entry, the same entry getStroke reports as null, so null
        // round-trips.
        if (stroke == null)
        {
            setSelectedIndex(0);
            return;
        }
        
        int index = -1;
        // Linear scan from the start; the first entry whose dash array matches wins. Example: a
        // stroke dashed {3, 4} passes the marker, the six single values and the five pairs
        // starting with 2, then matches {3, 2}, {3, 3} no, and stops at index 14.
        for(int i=0; i<dashPatterns.length; i++)
        {
            // Skips the marker at index 0, which sameDashPattern could not cast.
            if (dashPatterns[i] instanceof Stroke)
            {
                if (sameDashPattern(stroke, (Stroke) dashPatterns[i]))
                {
                    index = i;
                    break;
                }
            }
        }
        
        if (index == -1)
        {
            // A pattern not in the list selects the first entry rather than keeping the previous
            // selection.
            index = 0;
        }
        
        setSelectedIndex(index);
    }
    
    private boolean sameDashPattern(Stroke stroke1, Stroke stroke2)
    {
        // Only dash arrays are compared; width, cap, join, miter limit and phase are ignored, so a
        // 3-pixel stroke dashed {2, 2} still selects entry 7 and getStroke then returns the
        // 1-pixel entry. Both arguments must be BasicStroke instances.
        float[] patternA = ((BasicStroke) stroke1).getDashArray();
        float[] patternB = ((BasicStroke) stroke2).getDashArray();
        
        // Different lengths never match, so {2} and {2, 2} stay distinct even though a
        // single-value array repeats the same on and off length.
        if (patternA.length != patternB.length)
        {
            return false;
        }
        
        for(int k=0; k<patternA.length; k++)
        {
            // Exact float comparison; the list values are whole numbers, so a computed dash such
            // as 2.0000001 does not match 2.
            if (patternA[k] != patternB[k])
            {
                return false;
            }
        }
        
        return true;
    }
    
    public BasicStroke getStroke()
    {
        // Index 0 means no dash pattern is chosen; every other index holds a BasicStroke, so the
        // cast below holds.
        if (getSelectedIndex() == 0)
        {
            return null;
        }
        
        return (BasicStroke) getSelectedItem();
    }
    
    /**
     * Package-private so the renderer in this package can label and size the marker entry with the
     * same text.
     */
    static String getNoneLabel()
    {
        return DashComboBox.noneLabel;
    }
    
    // Reverses the XOR masking of an embedded string literal
    private static String decode(String input) 
    {
        char[] chars = input.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            // The mask repeats every five characters, so characters 0, 5 and 10 share one; XOR
            // with the same mask twice returns the original character. This copy's five masks
            // differ from those in the other classes.
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
	
}
