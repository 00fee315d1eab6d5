/*
 * Scrolls the list to the selected row once a selection change has settled.
 */
package renvelia.component;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scrolls an image list so that its selected image is in view.
 */
class ImageSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
        JList list = (JList) e.getSource();
        // Skips events fired while the selection is still being adjusted, and the -1 index of an
        // empty selection.
        if (!e.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
            list.ensureIndexIsVisible(list.getSelectedIndex());
        }
    }
}
