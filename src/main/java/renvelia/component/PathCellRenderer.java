/*
 * Renders the path column by handing the superclass only the file name, then reads the row's
 * ImageEntry from the panel's model to get its resize flag.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the file name of a row of a {@link DataTablePanel}, with its whole path as tool
 * tip; files to be resized are shown in italics.
 */
class PathCellRenderer extends DefaultTableCellRenderer {
    private final DataTablePanel panel;

    public PathCellRenderer(DataTablePanel panel) {
        this.panel = panel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String path = (String) value;
        super.getTableCellRendererComponent(table, new File(path).getName(), isSelected, hasFocus, row, column);
        setToolTipText(path);
        // The view's row index is used directly on the model, which holds only while the table is
        // neither sorted nor filtered.
        boolean resize = DataTablePanel.getTableModel(panel).getEntryAt(row).shouldResize();
        // The font is derived from the table's font on every call, so a plain row drawn after an
        // italic one is set back to plain.
        setFont(table.getFont().deriveFont(resize ? Font.ITALIC : Font.PLAIN));
        return this;
    }
}
