/*
 * Provides a frame that paints one shared icon horizontally centred near the top, after the base
 * effect, and reserves the icon's height as padding on side 1 so the content starts below it.
 * Padding on every other side comes from the frame's effect, if it has one. Only sides 3 and 7
 * report as present. When the frame is written out, a child element is appended after the base
 * properties.
 */
package renvelia.editor.widget;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;

import renvelia.doc.xml.XmlElement;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.resources.Crypto;

public class IconShape extends ComponentBorder
{
    /**
     * Loaded once when the class is loaded and shared by every instance; it may be null, and each
     * use checks for that.
     */
    private static ImageIcon icon = Crypto.getInstance().getIcon(decode50(""));
    public static final int MARGIN = 2;
    
    public IconShape()
    {
        setBaseMargin(11);
        setInnerMargin(8);
    }
    
    public String getTypeName()
    {
        return decode50("");
    }
    
    /**
     * Side 1 gets the icon's height, or 0 with no icon. Any other side asks the effect for its
     * offset, or gets 0 without an effect.
     */
    public int getPadding(int xpos)
    {
        int pad;
        
        switch(xpos)
        {
            case 1:
                pad = (icon!=null ? icon.getIconHeight() : 0);
                break;
                
            default:
                pad = (effect!=null) ? effect.getOffset(xpos) : 0;
        };
        
        return pad;
    }
    
    public Point getIconPosition()
    {
        // The icon's left edge goes at half the preferred width, moved left by the side-3 padding
        // when there is an effect; y is always 9. Example: width 120 with a side-3 offset of 4
        // gives (56,9).
        return (effect!=null) ? new Point((int)getPreferredSize().getWidth()/2-getPadding(3), 9) : new Point((int)getPreferredSize().getWidth()/2, 9);
    }
    
    public void paintEffect(Graphics g)
    {
        super.paintEffect(g);
        
        if (icon!=null)
        {
            Point pos = getIconPosition();
            // No component is passed to paintIcon, so the icon is drawn only through the given
            // Graphics.
            icon.paintIcon(null, g, (int) pos.getX(), (int) pos.getY());
        }
    }
    
    /**
     * True only for sides 3 and 7.
     */
    public boolean hasSide(int pos)
    {
        switch(pos)
        {
            case 3:
            case 7:
                return true;
                
            default:
                return false;
        }
    }
    
    public XmlElement writeProperties(XmlElement p)
    {
        // Base properties are written first, and the icon element is appended after them on the
        // same parent.
        super.writeProperties(p);
        
        XmlElement element = new XmlElement(decode50(""));
        XmlAttributes.setText(element, decode50(""));
        p.addContent(element);
        
        return p;
    }
    
        private static String decode50(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0; int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x1b; break;
	                 case 1: key = 0x4c; break;
	                 case 2: key = 0x4d; break;
	                 case 3: key = 0x4d; break;
	                 default: key = 0x7c; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        
    
}
