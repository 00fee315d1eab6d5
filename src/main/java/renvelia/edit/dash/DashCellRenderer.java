/*
 * Draws each entry of a dash-pattern list as a horizontal sample line, or as a text label for the
 * one marker entry. getListCellRendererComponent records the selection state and the stroke on
 * this shared panel, and the later paint call reads them back, so the list must ask for the
 * component before it paints it. Colours and font are read once from the look-and-feel defaults at
 * construction.
 */
package renvelia.edit.dash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DashCellRenderer extends JPanel implements ListCellRenderer
{
    /**
     * Set only by the non-marker branch of getListCellRendererComponent; paint uses whichever
     * stroke was stored last.
     */
    private Stroke stroke;
    private Dimension preferredSize;
    
    private boolean selected = false;
    private boolean focused = false;
    
    private Color normalBackground;
    private Color selectedBackground;
    private Color normalForeground;
    private Color selectedForeground;
    private Font font;
    
    private JLabel label;

	public DashCellRenderer()
    {
        super();
        
        UIDefaults defaults = UIManager.getDefaults();
        normalBackground = defaults.getColor(decode(""));
        selectedBackground = defaults.getColor(decode(""));
        normalForeground = defaults.getColor(decode(""));
        selectedForeground = defaults.getColor(decode(""));
        font = defaults.getFont(decode(""));

        // Padded with a space on each side; this label is returned instead of the panel for the
        // marker entry, so it carries its own colours.
        label = new JLabel(" " + DashComboBox.getNoneLabel() + " ");        
        label.setFont(font);
        label.setOpaque(true);

        setOpaque(true);
                
        // Height comes from a combo box showing the none label, and width is raised to at least
        // 50, so a measured width of 38 becomes 50 while the height is kept.
        preferredSize = new JComboBox(new String[] {DashComboBox.getNoneLabel()}).getPreferredSize();
        preferredSize = new Dimension(Math.max(preferredSize.width, 50), preferredSize.height);
    }
    
    public Component getListCellRendererComponent(JList list, 
                                                  Object value, 
                                                  int index, 
                                                  boolean isSelected,
                                                  boolean cellHasFocus)                                              
    {
        this.selected = isSelected;
        this.focused = cellHasFocus;
        Component comp = null;
        // Any value not equal to the decoded marker is cast to Stroke, so every other list item
        // must be a Stroke or this throws ClassCastException.
        if (value.equals(decode("")))
        {
            if (this.selected)
            {
                label.setForeground(selectedForeground);
                label.setBackground(selectedBackground);
            }    
            else
            {
                label.setForeground(normalForeground);
                label.setBackground(normalBackground);
            }
            
            comp = label;
        }
        else
        {
            stroke = (Stroke) value;
            if (this.selected)
            {
                setBackground(selectedBackground);
            }    
            else
            {
                setBackground(normalBackground);
            }
            comp = this;            
        }   
        
        return comp;
    }

    public void paint(Graphics g)
    {
        // super.paint fills the background set in getListCellRendererComponent; the line is then
        // drawn in the foreground colour for the stored selection state.
        super.paint(g);        
        if (this.selected)
        {
            g.setColor(selectedForeground);
        }
        else
        {
            g.setColor(normalForeground);
        }    
        ((Graphics2D) g).setStroke(stroke);
        Dimension size = this.getSize();
        // The line runs at half height with a 5-pixel margin on each side: a 50 by 20 cell draws
        // from (5,10) to (45,10).
        g.drawLine(5, size.height/2, size.width-5, size.height/2);
    }	
        
    /**
     * Fixed size computed in the constructor, the same for every value shown.
     */
    public Dimension getPreferredSize()
    {
        return preferredSize;
    }
    
    // Reverses the XOR masking of an embedded string literal
    private static String decode(String input) 
    {
        char[] chars = input.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            // The mask repeats every five characters, so characters 0, 5 and 10 share one; XOR
            // with the same mask twice returns the original character.
            switch (i % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }	
}
