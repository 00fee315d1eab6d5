/*
 * Button listener that copies the owning dialog's stats field text to the system clipboard when
 * fired.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.system.ClipboardHelper;

class CopyTextAction implements ActionListener
{
    //--------------------------------------------------------------------------
    //  Fields
    //--------------------------------------------------------------------------
    private final ViewletUrlDialog owner;
    
    
    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    CopyTextAction(ViewletUrlDialog owner)
    {
        this.owner = owner;
    }
    

    //--------------------------------------------------------------------------
    //  ActionListener implementation
    //--------------------------------------------------------------------------
	public void actionPerformed(final ActionEvent event)
	{
        // The text is read at click time rather than cached, so whatever the field shows when the
        // action fires is what gets copied; the field is reached through a static accessor on the
        // dialog.
        String s = ViewletUrlDialog.getStatsField(owner).getText();
        ClipboardHelper.getInstance().copy(s);
    }
}
