/*
 * Color command that works on the selected pages of the preview panel. It is available only when
 * the selection is not empty. It reports the fill of the first selected page's first paint item.
 * It applies a color either to the selection or to every child of the editor panel's node. The
 * paint item class is loaded by name once and cached in cachedClass23 for both lookups.
 */
package renvelia.command;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.render.PaintItem;

import qarbon.common.resources.Crypto;

public class MultiNodeColorCommand extends ColorMenuCommand
{
    private MultiNodeColorCommand ( String ip , String mnemonic )
    {
        super(ip , mnemonic);
    }

    /**
     * Singleton instance.
     */
    public static MultiNodeColorCommand instance = new MultiNodeColorCommand(decode7("") , null);

    public boolean isAvailable ()
    {
        // A null panel short-circuits before isSelectionEmpty is called.
        return getPreviewPanel() != null && ! getPreviewPanel().isSelectionEmpty();
    }

    public Color getColor ()
    {
        if ( getPreviewPanel() != null )
        {
            final Collection selection = getPreviewPanel().getSelection();
            if ( selection != null && ! selection.isEmpty() )
            {
                // Only the first element of the selection counts, and it must be a Page. If no
                // paint item is found, or its fill is not a Color, white is returned.
                PaintItem PI = (PaintItem) ( (Page) selection.iterator().next() ).findFirst(( cachedClass23 == null ? ( cachedClass23 = loadClass2(decode7("")) )
                        : cachedClass23 ));
                if ( PI != null && PI.getFill() instanceof Color )
                {
                    return (Color) PI.getFill();
                }
            }
        }
        return Color.WHITE;
    }

    public void applyColor ( Color color , boolean finished )
    {
        Iterator iterator = null;
        // When finished is true, every child of the editor panel's node is targeted; when it is
        // false, the preview selection is. If the chosen source is null, nothing changes.
        if ( finished )
        {
            final Document3 node = getEditorPanel();
            if ( node != null )
            {
                iterator = node.childIterator();
            }
        }
        else
        {
            final Collection selection = getPreviewPanel().getSelection();
            if ( selection != null )
            {
                iterator = selection.iterator();
            }
        }
        if ( iterator != null )
        {
            while ( iterator.hasNext() )
            {
                Page child = (Page) iterator.next();
                // Each child with a paint item gets the fill, is marked selected and triggers the
                // base applyColor. The controller and edit target are therefore updated once per
                // painted child. Children without a paint item are skipped.
                PaintItem PI = (PaintItem) child.findFirst(( cachedClass23 == null ? ( cachedClass23 = loadClass2(decode7("")) )
                        : cachedClass23 ));
                if ( PI != null )
                {
                    PI.setFill(color);
                    child.setSelected(true);
                    super.applyColor(color , finished);
                }
                // With quiet nonzero only the first child is processed.
                if ( DocumentCommand.quiet != 0 )
                {
                    break;
                }
            }
        }
    }

    public Property getEditTarget ()
    {
        return ProfileManager.getOption(decode7("") ,
                decode7(""));
    }

    protected String getLabel ()
    {
        return Crypto.getInstance().decrypt(decode7(""));
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
     * cause.
     */
    static Class loadClass2 ( String s )
    {
        try
        {
            return Class.forName(s);
        }
        catch ( ClassNotFoundException classnotfoundexception )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static Class cachedClass23;

    /**
     * XORs each character with one of five key values picked by its index modulo 5.
     */
    private static String decode7 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 56 : i % 5 == 1 ? 21 : i % 5 == 2 ? 93 : i % 5 == 3 ? 7 : 84;
        }
        return new String(chars);
    }
}
