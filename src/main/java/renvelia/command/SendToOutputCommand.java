/*
 * Passes the root node of the main frame's document to the shared PageSetup's send method. The
 * command reports itself available only when a document exists. The action does nothing while
 * disabled and skips silently when the controller or its root node is null. Any exception from the
 * lookup or the send goes to the exception manager.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.pagesetup.PageSetup;

import qarbon.common.exception.QExceptionManager;

/**
 * Sends the root node of the active document to the page setup.
 */

public class SendToOutputCommand extends BaseCommand
{
    private SendToOutputCommand ( String s1 , String s2 )
    {
        super(s1 , s2);
    }

    /**
     * Singleton instance.
     */
    public static SendToOutputCommand instance = new SendToOutputCommand(decode6("") ,
            decode6(""));

    /**
     * Handles the action command when fired
     * 
     * @param ev
     *            <code>ActionEvent</code> Input action parameter
     */
    public void actionPerformed ( ActionEvent ev )
    {
        // check
        if ( ! isEnabled() )
        {
            return;
        }
        // Exceptions are caught here so they never leave the event handler.
        try
        {
            DocumentController uc = QMainApp.getMainFrame().getDocument();
            if ( uc != null )
            {
                Document3 bn = uc.getRootNode();
                if ( bn != null )
                {
                    PageSetup pso = PageSetup.getInstance();
                    pso.send(bn);
                }
            }
        }
        catch ( Exception exc )
        {
            QExceptionManager.getInstance().handle(exc);
        }
    }

    /**
     * Enables only if a document is active
     */
    public boolean isAvailable ()
    {
        // Availability depends only on hasDocument; the null checks in actionPerformed still guard
        // the controller and root node.
        return hasDocument();
    }

    /**
     * XORs each character with one of five key values chosen by its index modulo 5, so applying it
     * twice restores the input.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 9 : i % 5 == 1 ? 67 : i % 5 == 2 ? 92 : i % 5 == 3 ? 50 : 78;
        }
        return new String(chars);
    }

     private final static String emptyText = "";
     private final static String emptyLabel = "";
}
