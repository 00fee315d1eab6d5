/*
 * Provides a text shape framed by a tab whose pointing direction is picked from where it is
 * dragged. When the item is moved, hitTest first asks the tab frame which direction the target
 * point falls in and stores it as the frame index, and then the tab's anchor offset is subtracted
 * so that the tab tip lands on the point. getAbsolutePosition does the reverse. The frame index
 * also decides isLinkType and hasLinkType. When the owning document is encrypted, serialisation
 * adds an extra attribute.
 */
package renvelia.editor.widget;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Map;

import renvelia.QMainApp;
import renvelia.menu.CommandToolbar;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ConnectorItemPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.edit.controller.EditController;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.document.Document3;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import qarbon.common.resources.Crypto;

import org.jdom.Element;

/******************************************************************************
 * A text shape with a tab frame whose direction follows the point it is
 * moved to
 *****************************************************************************/

public class ConnectorItem extends TextBlock
{
    public static final String EMPTY = "";
    /**
     * Frame index given to every new item; it is static and mutable, so changing it affects items
     * created afterwards.
     */
    public static int defaultLevel = 2;
    
    /**
     * Sets up the tab frame before setting the frame index, because the index is applied to the
     * frame that is current at that time.
     */
    public ConnectorItem()
    {
        setEnabled(true);
        setFrame(new TabBorder());
        setFrameIndex(defaultLevel);
        getFrame().setShadowEnabled(true);
    }
    
    /**
     * Runs the default constructor first, so the defaults are set and then replaced by whatever
     * the stored element holds.
     */
    public ConnectorItem(Element e, Map m)
    {
        this();
        fromElement(e, m);
    }
    
    /**
     * Returns the frame inherited from TextBlock; callers in this class cast it to TabBorder, and
     * that cast holds only while the constructor's frame has not been replaced.
     */
    public ComponentBorder getFrame()
    {
        return frame;
    }
    
    /**
     * True only for frame indices 2 and 3.
     */
    public boolean isLinkType()
    {
        int index = getFrameIndex();
        return (index == 2 || index == 3);
    }
    
    /**
     * Broader than isLinkType: every index other than 0 and 1 counts, including negative values
     * and values above 3.
     */
    public boolean hasLinkType()
    {
        int index = getFrameIndex();
        return (index != 0 && index != 1);
    }
    
    /**
     * A negative direction from the tab means no hit, and nothing changes. Otherwise the new
     * direction becomes the frame index, and the current editor, if there is one, refreshes its
     * handles and state so they follow the new tab shape.
     */
    public boolean hitTest(Point pos)
    {
        TabBorder tab = (TabBorder) getFrame();
        int index = tab.getHitDirection(pos);
        
        if (index>=0)
        {
            setFrameIndex(index);
            
            if (EditController.getCurrent()!=null)
            {
            	EditController.getCurrent().refreshHandles();
            	EditController.getCurrent().refreshState();
            }
            
            return true;
        }
        
        return false;
    }
    
    public Point getHandleOffset()
    {
        TabBorder tab = (TabBorder) getFrame();
        return tab.getTabAnchor();
    }
    
    /**
     * Node position plus the tab anchor: a node at (90,30) with anchor (10,20) gives (100,50).
     */
    public Point getAbsolutePosition()
    {
        Point2D orig = getNode().getPosition();
        Point offs = getHandleOffset();
        return new Point((int) (orig.getX()+offs.getX()), (int) (orig.getY()+offs.getY()));
    }
    
    /**
     * hitTest runs first so that the anchor offset belongs to the new tab direction. Example: pos
     * (100,50) with anchor (10,20) puts the node at (90,30), and getAbsolutePosition then returns
     * (100,50) again.
     */
    public void moveTo(Point pos)
    {
        hitTest(pos);
        Point offset = getHandleOffset();
        Point realPos = new Point((int)pos.getX()-(int)offset.getX(),(int)pos.getY()-(int)offset.getY());
        getNode().setLocation(realPos);
        QMainApp.getMainFrame().getWorkspace().refresh();
    }
    
    /**
     * The toolbar is a shared instance, and it is pointed at this item on every call.
     */
    public ToolbarPanel getAnchor()
    {
        ToolbarPanel bar = CommandToolbar.getInstance();
        bar.setTarget(this);
        
        return bar;
    }
    
    public ContextPopupMenu getHandle()
    {
        return ConnectorItemPopupMenu.getInstance();
    }
    
    public int getHitTolerance()
    {
        // Hit tolerance of 80; group items use 70, resizable items 50 and toggle items 90.
        return 80;
    }
    
    public Section getSection()
    {
        return ProfileManager.getValue(decode(""));
    }
    
    public String getDisplayName()
    {
        return Crypto.getInstance().getString(decode(""));
    }
    
    public XmlElement toElement(XmlElement p)
    {
        // The document is read before the superclass writes the element, and its encryption flag
        // decides whether the extra attribute is added to the same element.
        Document3 doc = getDocument();
        super.toElement(p);
        
        // With no document the item counts as not encrypted, so no attribute is added.
        boolean encrypted = (doc==null) ? false : doc.isEncrypted();
        
        if (encrypted)
        {
            XmlFactory.setAttribute(p, decode(""), decode(""));
        }
        
        return p;
    }
    
        private static String decode(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0;  int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x61; break;
	                 case 1: key = 0x57; break;
	                 case 2: key = 0x50; break;
	                 case 3: key = 0x4c; break;
	                 default: key = 0x2d; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        
}
