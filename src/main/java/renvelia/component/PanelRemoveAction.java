package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that removes an item from the owning panel.
 * 
 */
class PanelRemoveAction implements ActionListener
{
    /** Enclosing panel. */
    private final DataTablePanel panel;

    /**
     * Sets the enclosing panel component.
     *
     * @param panel panel
     */
    PanelRemoveAction(DataTablePanel panel)
    {
        this.panel = panel;
    }

    /** 
     * Notification when the action fires.
     * @param e action event that fires.
     */
    public void actionPerformed(ActionEvent e)
    {
        DataTablePanel.removeItem(panel);
    }
}
