/*
 * Table model over a Vector of ImageEntry rows with two fixed columns: the path and a size string.
 * The panel adds, removes and toggles rows through it, and each change fires the matching table
 * event.
 */
package renvelia.component;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import renvelia.util.ImageEntry;

/**
 * The rows of a {@link DataTablePanel}: one image file each, shown by path and size.
 */
class RowTableModel extends AbstractTableModel {
    private final DataTablePanel panel;
    private final String[] columnNames;
    private final Vector rows = new Vector();

    public RowTableModel(DataTablePanel panel, String[] columnNames) {
        this.panel = panel;
        this.columnNames = columnNames;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        // A missing name array gives blank headers; a non-null array needs at least two names.
        return columnNames != null ? columnNames[column] : "";
    }

    public Object getValueAt(int row, int column) {
        ImageEntry entry = getEntryAt(row);
        if (column == 0) {
            return entry.getPath();
        }
        // Any column other than 0 shows the image size, for example "640 x 480".
        return entry.getImage().getWidth() + " x " + entry.getImage().getHeight();
    }

    public ImageEntry getEntryAt(int row) {
        return (ImageEntry) rows.elementAt(row);
    }

    public Vector getRows() {
        return rows;
    }

    /** Appends the entries and returns the index of the first one added. **/
    public int addRows(Vector entries) {
        int first = rows.size();
        rows.addAll(entries);
        // An empty vector fires nothing, since the range from size to size - 1 would be empty.
        if (!entries.isEmpty()) {
            fireTableRowsInserted(first, rows.size() - 1);
        }
        return first;
    }

    public void removeRows(int[] indices) {
        // Indices are sorted on a clone and removed from the highest down so the remaining ones
        // stay valid. Removing 1 and then 3 from [a,b,c,d,e] in ascending order would drop e
        // instead of d.
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.removeElementAt(sorted[i]);
        }
        fireTableDataChanged();
        panel.repaint();
    }

    /** Switches the resize flag of the given rows. **/
    public void toggleRows(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            getEntryAt(indices[i]).toggleResize();
            fireTableRowsUpdated(indices[i], indices[i]);
        }
    }
}
