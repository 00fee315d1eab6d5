package renvelia.publish;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the item editor of a panel on a double click.
 */
class DoubleClickListener extends MouseAdapter {
    private final PublishListPanel owner;
    
    DoubleClickListener(PublishListPanel panel) {
        owner = panel;
    }

    /**
     * Implements MouseListener.mouseClicked(MouseEvent) method. If click
     * count is greater than one, edits the item.
     * @param event the event object.
     */
    public void mouseClicked(MouseEvent event) {
        if(event.getClickCount() > 1) owner.editItem();
    }
}
