/*
 * Provides a text shape tied to an entity node, in either a normal or an inverted form that is
 * fixed at construction. The form decides the identifier suffix, the label text and the style
 * section read from the node's registry. Toolbar and popup menu come from the node. The item is
 * visible only while it is active, and the active flag is saved and restored along with the
 * inherited state.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.util.Hashtable;

import renvelia.diagram.node.EntityNode;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.model.Section;
import qarbon.common.resources.Crypto;

/******************************************************************************
 * A text shape bound to an entity node, shown in normal or inverted form
 *****************************************************************************/

public class ToggleItem extends TextBlock
{
    public static final String EMPTY = "";
    public static final String EMPTY_TEXT = "";
    
    
    
    private static final Color errorColor = new Color(0x7b1f20);
    private static final Color okColor = new Color(0x246d25);
    /**
     * Both labels are built once, when the class is loaded, from a lookup placed between two fixed
     * parts.
     */
    private static final String labelOn = decode("")+Crypto.getInstance().getString(decode(""))+decode("");
    private static final String labelOff = decode("")+Crypto.getInstance().getString(decode(""))+decode("");
    
    private EntityNode source;
    private boolean active;
    private boolean inverted;
    
    /**
     * The node must not be null, because its identifier is read at once. The frame is set before
     * applyStyle runs, so styling applies to the bevel frame.
     */
    public ToggleItem(EntityNode node, boolean inv)
    {
        source = node;
        inverted = inv;
        
        // The identifier suffix depends on the form, which keeps the normal and inverted items of
        // one node apart.
        if (inv)
        {
            setIdentifier(source.getIdentifier()+decode(""));
        }
        else
        {
            setIdentifier(source.getIdentifier()+decode(""));
        }
        
        active = true;
        
        setFrame(new BevelShape());
        applyStyle();
    }
    
    public EntityNode getSource()
    {
        return source;
    }
    
    public void setActive(boolean val)
    {
        active = val;
    }
    
    public boolean isActive()
    {
        return active;
    }
    
    /**
     * Both the active flag and the inherited visibility must be true.
     */
    public boolean isVisible()
    {
        return (isActive() && super.isVisible());
    }
    
    public boolean isInverted()
    {
        return inverted;
    }
    
    public boolean isNormal()
    {
        return !inverted;
    }
    
    public int getHitTolerance()
    {
        return 90;
    }
    
    public void applyStyle()
    {
        // The label text is set before the superclass styling runs, so that styling covers the
        // chosen label.
        setStyledText(isInverted() ? labelOff : labelOn);
        super.applyStyle();
    }
    
    public void storeState(Hashtable state)
    {
        super.storeState(state);
        // The active flag is saved under its own key next to the inherited state.
        state.put(decode(""), new Boolean(isActive()));
    }
    
    public void restoreState(Hashtable state)
    {
        super.restoreState(state);
        
        // When the key is missing, the current active value is kept instead of being reset.
        if (state.containsKey(decode("")))
        {
            setActive(((Boolean) state.get(decode(""))).booleanValue());
        }
    }
    
    /**
     * Toolbar and popup menu both come from the source node and are shared with it.
     */
    public ToolbarPanel getAnchor()
    {
        return getSource().getView();
    }
    
    public ContextPopupMenu getHandle()
    {
        return getSource().getHandler();
    }
    
    public Section getSection()
    {
        // Picks the registry child that matches the form, and returns null when the node has no
        // registry.
        Section reg = getSource().getStyleRegistry();
        
        if (reg!=null)
        {
            return (isInverted()) ? reg.findChild(decode("")) : reg.findChild(decode(""));
        }
        
        return null;
    }
    
    public String getDisplayName()
    {
        return Crypto.getInstance().getString(decode(""));
    }
    
        private static String decode(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0;  int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x6c; break;
	                 case 1: key = 0x3d; break;
	                 case 2: key = 0x5d; break;
	                 case 3: key = 0x23; break;
	                 default: key = 0x71; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        
}
