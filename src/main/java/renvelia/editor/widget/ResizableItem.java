/*
 * Provides a text shape with a transparent frame that can be resized and starts out disabled. When
 * it is moved, it remembers the last vertical position, and only a change in that position
 * refreshes the editor's handles and repaints the drawing panel. A locked item resets by clearing
 * its width and span instead of running the superclass reset. The width is never allowed to fall
 * below the left padding plus the frame's side insets.
 */
package renvelia.editor.widget;

import java.util.Hashtable;
import java.util.Map;

import renvelia.QMainApp;
import renvelia.edit.controller.EditController;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.EditToolbarButton;
import renvelia.menu.ResizableItemPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.util.DoubleDimension;
import qarbon.common.resources.Crypto;

import org.jdom.Element;

/******************************************************************************
 * A text shape with a transparent frame that repaints the editor when its
 * vertical position changes
 *****************************************************************************/

public class ResizableItem extends TextBlock
{
    public static final String EMPTY = "";
    public static final int WIDTH = 22;
    public static final int LIMIT = 100;
    /**
     * Last vertical position given to moveTo, starting at 0; it is used only to notice vertical
     * changes.
     */
    private double value;
    /**
     * Chooses which reset runs; it is set in the constructor and can be changed through setLocked.
     */
    private boolean locked;
    
    public ResizableItem()
    {
        this(false);
    }
    
    /**
     * The lock flag is set first, so any later reset already sees the intended mode.
     */
    public ResizableItem(boolean lock)
    {
        setLocked(lock);
        setEnabled(false);
        setFrame(new TransparentShape());
        value = 0;
        setResizable(true);
    }
    
    public ResizableItem(Element e, Map m)
    {
        this();
        fromElement(e, m);
    }
    
    public void moveTo(double ax, double ay)
    {
    	// The superclass always moves the item; only the refresh below is skipped when y has not
    	// changed. Example: moveTo(10,40) followed by moveTo(25,40) moves the item both times but
    	// refreshes only once.
    	super.moveTo(ax, ay);
        
        if (ay==value)
        {
            return;
        }
        else
        {
            value = ay;
        }
        
        // Both the controller and the main frame may be missing, so each is null-checked before
        // use.
        EditController con = EditController.getCurrent();
        
        if (con!=null)
        {
        	con.refreshHandles();
        }
        
        if (QMainApp.getMainFrame()!=null&&QMainApp.getMainFrame().getDrawingPanel()!=null)
        {
        	QMainApp.getMainFrame().getDrawingPanel().repaint();
        }
    }
    
    public ToolbarPanel getAnchor()
    {
        ToolbarPanel bar = EditToolbarButton.getInstance();
        bar.setTarget(this);
        return bar;
    }
    
    public ContextPopupMenu getHandle()
    {
        return ResizableItemPopupMenu.getInstance();
    }
    
    public void adjustSize(DoubleDimension size)
    {
        // Minimum width: left padding plus the side-7 and side-3 insets plus 1. Example: padding 4
        // and insets 2 and 2 give 9.
        int xx = getLeftPadding()+frame.getInset(7)+frame.getInset(3)+1;
        // The frame adjusts the size first, and the clamp is applied afterwards, so the frame
        // cannot push the width below the minimum.
        frame.adjustSize(size);
        
        if (size.getWidth()<xx) 
        {
        	size.setWidth(xx);
        }
    }
    
    public void setLocked(boolean val)
    {
        locked = val;
    }
    
    /**
     * A locked item clears its width and span itself and skips the superclass reset.
     */
    public void reset()
    {
        if (locked)
        {
            width = 0;
            span = 0;
        }
        else
        {
            super.reset();
        }
    }
    
    public int getHitTolerance()
    {
        // Hit tolerance of 50, the lowest of the text shapes here.
        return 50;
    }
    
    public Section getSection()
    {
        return ProfileManager.getValue(decode(""));
    }
    
    public String getDisplayName()
    {
        return Crypto.getInstance().getString(decode(""));
    }
    
    public boolean isWithoutMarkers()
    {
        return false;
    }
    
    public void storeState(Hashtable state)
    {
        super.storeState(state);
    }
    
    public void restoreState(Hashtable state)
    {
        super.restoreState(state);
    }
    
        private static String decode(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0;  int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x3b; break;
	                 case 1: key = 0x3b; break;
	                 case 2: key = 0x46; break;
	                 case 3: key = 0x7b; break;
	                 default: key = 0x1e; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        
}
