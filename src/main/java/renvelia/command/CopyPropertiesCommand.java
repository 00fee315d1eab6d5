/*
 * Runs only while enabled. It first points the sound controller at the main frame's document.
 * Then, if the active view is an editor panel holding a page, it gathers that page's secondary and
 * primary rulers into a local list. The constructor builds the title from the command name, a
 * decoded string and the accelerator's keystroke text. Exceptions inside the try block go to the
 * shared exception manager.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.SoundController;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.document.Page;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.util.AppUtils;

import qarbon.common.exception.QExceptionManager;

public class CopyPropertiesCommand extends BaseCommand
{
    /**
     * Singleton instance.
     */
    public final static CopyPropertiesCommand instance = new CopyPropertiesCommand(
            decode6("") , null);

    /**
     * Initialize the default values.
     */
    private CopyPropertiesCommand ( String name , String title )
    {
        super(name , title);
        StringBuffer sbuf;
        // The accelerator is read during construction, so only a binding already set by the super
        // constructor appears in the title.
        sbuf = new StringBuffer().append(getName2());
        sbuf.append(decode6(""));
        sbuf.append(AppUtils.keyStrokeText(getAccelerator()));
        setTitle(sbuf.toString());
        setIconResource(decode6(""));
        setSmallIconResource(decode6(""));
        setLargeIconResource(decode6(""));
    }

    public void actionPerformed ( ActionEvent e )
    {
        // check
        if ( ! isEnabled() )
        {
            return;
        }
        // The host is set before the try block, so an exception thrown here is not passed to the
        // exception manager.
        SoundController.getInstance().setHost(QMainApp.getMainFrame().getDocument());
        try
        {
            final BasePanel vi = QMainApp.getMainFrame().getActiveView();
            Page controller = null;
            // Any view other than an EditorPanel leaves controller null, and the ruler step is
            // skipped.
            if ( vi instanceof EditorPanel )
            {
                controller = ( (EditorPanel) vi ).getDocument();
            }
            if ( controller != null )
            {
                // collect the rulers of the page
                final java.util.List selection = new java.util.ArrayList();
                ConnectorItem connector = controller.getSecondaryRuler();
                GroupItem group = controller.getPrimaryRuler();

                // Either ruler may be null. Only rulers that are present are added, with the
                // connector first.
                if ( connector != null )
                {
                    selection.add(connector);
                }
                if ( group != null )
                {
                    selection.add(group);
                }
            }
        }
        catch ( final Exception exc )
        {
            QExceptionManager.getInstance().handle(exc);
        }
    }

    /**
     * Character-wise XOR with a five-value key cycled by index; applying it twice restores the
     * input.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 117 : i % 5 == 1 ? 53 : i % 5 == 2 ? 46 : i % 5 == 3 ? 60 : 100;
        }
        return new String(chars);
    }
}
