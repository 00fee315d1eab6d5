/*
 * List renderer that turns each ImageEntry into a centred 44 by 44 thumbnail, with the entry's
 * text as tool tip.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import renvelia.util.ImageScaler;

/**
 * Shows each image of a list as a thumbnail, with its name as tool tip.
 */
class IconListCellRenderer extends DefaultListCellRenderer {
    private static final Dimension THUMBNAIL_SIZE = new Dimension(44, 44);

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // Null is passed as the value so the superclass sets only the selection colours and focus
        // border and no text; the cell shows the icon alone.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        ImageEntry entry = (ImageEntry) value;
        setIcon(new ImageIcon(ImageScaler.getInstance().scale(entry.getImage(),
                THUMBNAIL_SIZE.width, THUMBNAIL_SIZE.height)));
        setToolTipText(entry.getText());
        setHorizontalAlignment(CENTER);
        return this;
    }
}
