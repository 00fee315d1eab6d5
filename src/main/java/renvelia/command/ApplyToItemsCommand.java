/*
 * Walks the pages of the main frame's document. For each page that has a header clip, it scales
 * the current item against that clip's start-layer image and start offset. actionPerformed does
 * nothing while the command is disabled. Any exception goes to the shared exception manager, so a
 * failure ends the walk without leaving the event handler.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import renvelia.QMainApp;
import renvelia.diagram.node.MotionClip;
import renvelia.document.DocumentController;
import renvelia.document.Page;
import renvelia.util.ImageScaler;
import renvelia.util.Item;

import qarbon.common.exception.QExceptionManager;

/**
 * Applies the header clip of every page of the active document.
 */
public class ApplyToItemsCommand extends BaseCommand
{
    private ApplyToItemsCommand ( String s1 , String s2 )
    {
        super(s1 , s2);
    }

    /**
     * Singleton instance.
     */
    public static ApplyToItemsCommand instance = new ApplyToItemsCommand(decode6("") ,
            decode6(""));

    public void actionPerformed ( ActionEvent ev )
    {

        // check
        if ( ! isEnabled() )
        {
            return;
        }
        try
        {
            // getDocument is used without a null check, so with no document the resulting
            // exception is handled by the catch below.
            applyToItems(QMainApp.getMainFrame().getDocument());
        }
        catch ( Exception exc )
        {
            QExceptionManager.getInstance().handle(exc);
        }
    }

    void applyToItems ( DocumentController doc )
    {
        // Every child of the root node is cast to Page, so a child of another type ends the loop
        // with a ClassCastException.
        Iterator itr = doc.getRootNode().childIterator();
        while ( itr.hasNext() )
        {
            Page pg = (Page) itr.next();
            MotionClip mc = pg.getHeader();
            if ( mc != null )
            {
                ImageScaler.getInstance().scale(Item.getInstance().getCurrent() ,
                        mc.getStartLayer().getImage() , mc.getStartOffset());
            }
            // While DocumentCommand.quiet is nonzero, only the first page is processed.
            if ( DocumentCommand.quiet != 0 )
            {
                break;
            }
        }
    }

    /**
     * XORs each character with one of five key values picked by its index modulo 5, so running it
     * twice gives back the input.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 66 : i % 5 == 1 ? 3 : i % 5 == 2 ? 114 : i % 5 == 3 ? 64 : 16;
        }
        return new String(chars);
    }

      private final static String emptyTitle = "";
     private final static String emptyLabel = "";
      }
