package renvelia.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog event listener responsible for setting the state of the dialog buttons.
 */
class DisableButtonsListener implements ActionListener
{
    private final ExportDialog owner;

    /**
     * Create a disabler for the specified dialog.
     */
    DisableButtonsListener(final ExportDialog owner)
    {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    public void actionPerformed(final ActionEvent e)
    {
        ExportDialog.getToPageField(owner).setEnabled(false);
        ExportDialog.getFromPageField(owner).setEnabled(false);

        ExportDialog.refreshSummary(owner);
    }
}
