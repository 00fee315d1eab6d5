package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple action listener implementation which hides the
 * associated popup window.
 * 
 */
class HideDialogAction implements ActionListener
{
    private final PopupWindow dlg;

    /**
     * Constructor.
     *
     * @param dlg reference to the associated dialog window.
     */
    HideDialogAction(PopupWindow dlg)
    {
        this.dlg = dlg;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e)
    {
        dlg.hide();
    }
}
