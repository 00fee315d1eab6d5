package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that adds an item to the owning panel.
 * 
 */
class PanelAddAction implements ActionListener
{
    /** Enclosing panel. */
    private final DataTablePanel panel;

    /**
     * Sets the enclosing panel component.
     *
     * @param panel panel
     */
    PanelAddAction(DataTablePanel panel)
    {
        this.panel = panel;
    }

    /** 
     * Notification when the action fires.
     * @param e action event that fires.
     */
    public void actionPerformed(ActionEvent e)
    {
        DataTablePanel.addItem(panel);
    }
}
