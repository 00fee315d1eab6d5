/*
 * Provides a text shape drawn inside an IconShape frame, with text alignment set to 1 and a shadow
 * turned on. The item links to a shared icon toolbar and a shared popup menu, and it looks up its
 * style section and display name through keyed lookups. When the owning document is encrypted,
 * serialisation adds an extra attribute after the superclass has written the element.
 */
package renvelia.editor.widget;

import java.util.Map;

import renvelia.menu.ContextPopupMenu;
import renvelia.menu.GroupItemPopupMenu;
import renvelia.menu.ToolbarIconButton;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.document.Document3;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import qarbon.common.resources.Crypto;

import org.jdom.Element;

/******************************************************************************
 * A text shape framed with a centered icon
 *****************************************************************************/

public class GroupItem extends TextBlock
{
    public static final String EMPTY = "";
    
    
    /**
     * The IconShape frame reserves the icon's height as padding on side 1, so the text starts
     * below the icon.
     */
    public GroupItem()
    {
        setEnabled(true);
        setFrame(new IconShape());
        setAlignment(1);
        getFrame().setShadowEnabled(true);
    }
    
    /**
     * The defaults from the no-argument constructor come first, and the stored element then
     * overrides them.
     */
    public GroupItem(Element e, Map m)
    {
        this();
        fromElement(e, m);
    }
    
    /**
     * Passes the document on to replaceDocument in the superclass.
     */
    public void setDocument(MeasuredDocument doc)
    {
        super.replaceDocument(doc);
    }
    
    
    public ToolbarPanel getAnchor()
    {
        // The shared icon toolbar is retargeted to this item each time it is requested.
        ToolbarPanel bar = ToolbarIconButton.getInstance();

        bar.setTarget(this);

        return bar;
    }
    
    public ContextPopupMenu getHandle()
    {
        return GroupItemPopupMenu.getInstance();
    }
    
    public int getHitTolerance()
    {
        // Hit tolerance of 70, between resizable items (50) and connector items (80).
        return 70;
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
        // The document is fetched before the superclass serialises, and a null document is treated
        // as not encrypted.
        Document3 doc = getDocument();
        super.toElement(p);
        
        boolean encrypted = (doc==null) ? false : doc.isEncrypted();
        
        if (encrypted)
        {
            XmlFactory.setAttribute(p, decode(""), decode(""));
        }
        
        return p;
    }
    
        private static String decode(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0; int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x5a; break;
	                 case 1: key = 0x31; break;
	                 case 2: key = 0x33; break;
	                 case 3: key = 0x51; break;
	                 default: key = 0x47; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        
}
