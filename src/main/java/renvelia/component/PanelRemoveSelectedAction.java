/*
 * Forwards each firing straight to the panel's removeSelected and keeps no state besides the
 * panel, so one instance can serve several buttons or menu items.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that removes the selected entries of the owning panel.
 * 
 */
class PanelRemoveSelectedAction implements ActionListener
{
    /** Enclosing panel. */
    private final DataTablePanel panel;

    /**
     * Sets the enclosing panel component.
     *
     * @param panel panel
     */
    PanelRemoveSelectedAction(DataTablePanel panel)
    {
        this.panel = panel;
    }

    /** 
     * Notification when the action fires.
     * @param e action event that fires.
     */
    public void actionPerformed(ActionEvent e)
    {
        panel.removeSelected();
    }
}
