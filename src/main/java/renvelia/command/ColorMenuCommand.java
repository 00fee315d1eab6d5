/*
 * Base command for a color chooser shown as a dropdown button. createComponent builds the button
 * and attaches a color listener, and refreshState announces the current color through a property
 * change while the command is enabled. When the command fires from the button or from a menu item
 * inside its popup, actionPerformed closes the popup and resets its text to getLabel. A menu item
 * is traced back to its button by walking up to the enclosing popup menu and then searching the
 * invoker's window for a dropdown button bound to this command. Subclasses override getColor,
 * getLabel, getEditTarget and applyColor.
 */
package renvelia.command;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import renvelia.document.DocumentController;
import renvelia.model.Property;
import renvelia.ui.DropdownButton;
import renvelia.ui.PaintButton;
import renvelia.util.AppUtils;

public class ColorMenuCommand extends BaseCommand
{
    protected ColorMenuCommand ( String arg1 , String arg2 )
    {
        super(arg1 , arg2);
        setIconResource(decode6(""));
        setDisabledIconResource(decode6(""));
    }

    public void actionPerformed ( ActionEvent ev )
    {
        if ( ! isEnabled() )
        {
            return;
        }
        // A click on the button closes its popup and relabels it. When quiet is zero the handler
        // returns here; otherwise it goes on to the menu-item check.
        if ( ev.getSource() instanceof DropdownButton )
        {
            final DropdownButton button = (DropdownButton) ev.getSource();
            button.setPopupOpen(false);
            button.setPopupText(getLabel());
            if ( DocumentCommand.quiet == 0 )
            {
                return;
            }
        }
        // For a menu item, the owning dropdown button is closed, relabeled and then asked to show
        // its popup again. Nothing happens if no button is found.
        if ( ev.getSource() instanceof JMenuItem )
        {
            DropdownButton button = findMenuItem((JMenuItem) ev.getSource());
            if ( button != null )
            {
                button.setPopupOpen(false);
                button.setPopupText(getLabel());
                button.showPopup();
            }
            return;
        }
    }

    public void refreshState ()
    {
        super.refreshState();
        // The color event is sent only after the base refresh and only while enabled.
        if ( isEnabled() )
        {
            this.firePropertyChange(decode6("") , null , getColor());
        }
    }

    /**
     * Creates the component
     * 
     * @return the newly created component
     */
    public PaintButton createComponent ()
    {
        DropdownButton bton = new DropdownButton(this);

        bton.addPropertyChangeListener(new ColorChangeListener(this));
        return bton;
    }

    /**
     * Gets the color that is selected
     * 
     * @return Color
     */
    public Color getColor ()
    {
        // Fixed white in the base class; the subclasses in this package override it.
        return Color.WHITE;
    }

    /**
     * Applies the given color
     * 
     * @param c
     *            The color to apply
     * @param finished
     *            whether the color applies to all items
     */
    public void applyColor ( Color c , boolean finished )
    {
        // The controller's modified state is cleared before the color is written to the edit
        // target. Each step is skipped when its object is null.
        DocumentController uc = getController();
        if ( uc != null )
        {
            uc.clearModified();
        }
        Property ep = getEditTarget();
        if ( ep != null )
        {
            ep.setValue(c);
        }
    }

    /**
     * Gets the title of the command.
     * 
     * @return the title
     */
    protected String getLabel ()
    {
        return "";
    }

    /**
     * Finds the dropdown button whose popup contains the given menu item
     */
    protected DropdownButton findMenuItem ( JMenuItem mi )
    {
        // Walks up from the item's parent to the nearest JPopupMenu. With quiet nonzero only the
        // immediate parent is checked. If no popup is reached, the method returns null.
        Container popup =
                mi.getParent();
        int quiet = DocumentCommand.quiet;
        while ( popup != null && ! ( popup instanceof JPopupMenu ) )
        {
            if ( quiet != 0 )
            {
                break;
            }
            popup = popup.getParent();
        }
        if ( popup instanceof JPopupMenu )
        {
            Component invoker = ( (JPopupMenu) popup ).getInvoker();
            if ( invoker != null )
            {
                // Gathers the components of the invoker's window that match the class loaded by
                // name, and returns the first whose action is this command. Every gathered
                // component is cast to DropdownButton.
                Window win = SwingUtilities.getWindowAncestor(invoker);
                Collection components = new LinkedList();
                AppUtils.collectComponents(win ,
                        ( cachedClass == null ? ( cachedClass = loadClass(decode6("")) )
                                : cachedClass ) , components);
                for ( Iterator mit = components.iterator() ; mit.hasNext() ; )
                {
                    DropdownButton dropComp = (DropdownButton) mit.next();
                    if ( dropComp.getAction() == this )
                    {
                        return dropComp;
                    }
                    // With quiet nonzero only the first gathered component is examined.
                    if ( quiet != 0 )
                    {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Filled on first use in findMenuItem and reused after that.
     */
    static Class cachedClass;

    /**
     * Wraps a ClassNotFoundException in a NoClassDefFoundError that keeps the original as its
     * cause, so a missing class surfaces as an unchecked Error.
     */
    static Class loadClass ( String name )
    {
        try
        {
            return Class.forName(name);
        }
        catch ( ClassNotFoundException classnotfoundexception )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Same character-wise XOR scheme with its own five-value key cycled by index.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 122 : i % 5 == 1 ? 8 : i % 5 == 2 ? 91 : i % 5 == 3 ? 121 : 5;
        }
        return new String(chars);
    }
}
