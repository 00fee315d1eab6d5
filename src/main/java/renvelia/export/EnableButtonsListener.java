package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog event listener responsible for setting the state of the dialog buttons.
 */
class EnableButtonsListener implements ActionListener
{
    private final ExportDialog owner;

    /**
     * Create an enabler for the specified dialog.
     */
    EnableButtonsListener(final ExportDialog owner)
    {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    public void actionPerformed(final ActionEvent e)
    {
        ExportDialog.getToPageField(owner).setEnabled(true);
        ExportDialog.getFromPageField(owner).setEnabled(true);

        ExportDialog.refreshSummary(owner);
    }
}
