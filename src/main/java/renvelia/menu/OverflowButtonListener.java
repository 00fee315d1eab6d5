/*
 * Toggles an overflow popup for a toolbar. The first click moves every button whose right edge
 * lies past the row's width into a horizontal sub-row inside a popup window opened just below the
 * toggle button, and keeps the moved list on the panel. A click while the popup shows hides it,
 * puts the kept buttons back at the end of the row and clears the sub-row.
 */
package renvelia.menu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renvelia.component.PopupWindow;

/**
 * The overflow button of a tool bar: shows the buttons that do not fit in the bar
 * in a popup below the button, and puts them back when the popup is closed.
 */
class OverflowButtonListener implements ActionListener {
    private final ToolbarPanel panel;

    OverflowButtonListener(ToolbarPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel buttonRow = ToolbarPanel.getButtonRow(panel);
        PopupWindow popup = ToolbarPanel.getStore(panel);
        if (popup != null && popup.isShowing()) {
            popup.hide();
            for (Iterator i = ToolbarPanel.getList(panel).iterator(); i.hasNext();) {
                // Adding a component to a new container removes it from its old parent, so this
                // also takes it out of the popup's sub-row.
                buttonRow.add((Component) i.next());
            }
            ToolbarPanel.setSubRow(panel, null);
            buttonRow.revalidate();
            return;
        }

        LinkedList hidden = new LinkedList();
        Component[] components = buttonRow.getComponents();
        for (int i = 0; i < components.length; i++) {
            // Example: in a row 300 wide, a button at x 280 and 40 wide ends at 320 and is moved;
            // one ending exactly at 300 stays.
            if (components[i].getX() + components[i].getWidth() > buttonRow.getWidth()) {
                hidden.add(components[i]);
            }
        }
        ToolbarPanel.setList(panel, hidden);

        JPanel subRow = ToolbarPanel.setSubRow(panel, new JPanel());
        subRow.setLayout(new BoxLayout(subRow, BoxLayout.X_AXIS));
        for (Iterator i = hidden.iterator(); i.hasNext();) {
            subRow.add((Component) i.next());
        }
        buttonRow.revalidate();

        popup = ToolbarPanel.setStore(panel, new PopupWindow(SwingUtilities.getWindowAncestor(panel)));
        popup.getContentPane().add(subRow);
        popup.pack();
        Component button = ToolbarPanel.getToggleButton(panel);
        // The button's bottom-left corner, converted to screen coordinates, places the popup
        // directly under the button.
        Point location = new Point(0, button.getHeight());
        SwingUtilities.convertPointToScreen(location, button);
        popup.setLocation(location);
        popup.show();
    }
}
