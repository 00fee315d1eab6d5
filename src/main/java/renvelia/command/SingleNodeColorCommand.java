package renvelia.command;

import java.awt.Color;

import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.ProfileManager;

/*
 * Sets the color of the active page.
 */
public class SingleNodeColorCommand extends ColorMenuCommand
{
    private SingleNodeColorCommand ( String v1x , String v2x )
    {
        super(v1x , v2x);
    }

    /**
     * Singleton instance.
     */
    public static SingleNodeColorCommand instance = new SingleNodeColorCommand(decode6("") , null);

    /**
     * get target node to be attributed
     * 
     * @return the page of the focused editor panel, or <code>null</code> if there is none
     */
    protected Page getNode ()
    {
        final EditorPanel ep = getFocusedView();
        if ( ep != null )
        {
            final Page uc = ep.getDocument();
            if ( uc != null )
            {
                return uc;
            }
        }
        return null;
    }

    /**
     * Gets the color that is selected
     */
    public Color getColor ()
    {
        final Page node = getNode();
        if ( node != null )
        {
            return node.getColor();
        }
        return Color.WHITE;
    }

    /**
     * Applies the given color
     * 
     * @param color
     *            The color to apply
     * @param f
     *            whether the color applies to all pages
     */
    public void applyColor ( Color color , boolean f )
    {
        int quiet = DocumentCommand.quiet;
        if ( ! f )
        {
            final Page node = getNode();
            if ( node != null )
            {
                node.setColor(color);
                node.setSelected(true);
                final BasePanel bh = getMainView();
                if ( bh != null )
                {
                    bh.repaint();
                }
                super.applyColor(color , f);
            }
            if ( quiet == 0 )
            {
                return;
            }
        }
        final Document3 node = getEditorPanel();
        if ( node != null )
        {
            for ( int i = 0 ; i < node.getChildCount() ; i++ )
            {
                Page child = (Page) node.getChild(i);
                child.setColor(color);
                child.setSelected(true);
                if ( quiet != 0)
                {
                    return;
                }
            }
            final BasePanel bh = getMainView();
            if ( bh != null )
            {
                bh.repaint();
            }
            super.applyColor(color , f);
            return;
        }
    }

    /**
     * Appropriate property whose properties may be edited
     */
    public Property getEditTarget ()
    {
        return ProfileManager.getOption(decode6("") ,
                decode6(""));
    }

    /**
     * Gets the commandbutton label
     */
    protected String getLabel ()
    {
        final Page node = getNode();
        if ( node != null)
        {
            return node.getDisplayName();
        }
        return null;
    }

    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 1 : i % 5 == 1 ? 78 : i % 5 == 2 ? 69 : i % 5 == 3 ? 9 : 71;
        }
        return new String(chars);
    }
}
