package renvelia.viewletfarm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Class to support sortable tables.
 */
class SortedTableModel extends AbstractTableModel {
	private VectorTableModel model;
	private Comparator comparator;
	private final ObjectTable table;

	/**
	 * Constructs a sortable table model object.
	 * 
	 * @param table
	 *            table for which this object is created
	 * @param model
	 *            table model
	 */
	public SortedTableModel(ObjectTable table, VectorTableModel model) {
		super();
		this.table = table;
		this.model = model;
		comparator = new RowComparator(table, this.model);
		sort();
	}

	/**
	 * Sorts the list of rows.
	 */
	public void sort() {
		boolean error = FileItem.interrupted;
		Vector rows = model.getRows();
		if (rows == null) {
			return;
		}
		int size = rows.size();
		if (size <= 1) {
			return;
		}
		Integer arr[] = new Integer[size];
		int k = 0;
		do {
			if (k >= size) {
				break;
			}
			arr[k] = new Integer(k);
			k++;
		} while (!error);

		if (!error) {
			Arrays.sort(arr, comparator);
		}
		Vector tmp = new Vector();

		k = 0;
		do {
			if (k >= size) {
				break;
			}
			tmp.add(rows.get(arr[k].intValue()));
			k++;
		} while (!error);

		if (!error) {
			rows.clear();
			rows.addAll(tmp);
		}
		fireTableStructureChanged();
	}

	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return model.getColumnCount();
	}

	/**
	 * Returns column name at <code>col</code>.
	 */
	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	/**
	 * Returns number of rows.
	 */
	public int getRowCount() {
		return model.getRowCount();
	}

	/**
	 * Returns object at <code>row</code>, <code>col</code>.
	 */
	public Object getValueAt(int row, int col) {
		return model.getValueAt(row, col);
	}
}
