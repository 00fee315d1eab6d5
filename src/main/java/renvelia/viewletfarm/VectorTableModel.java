package renvelia.viewletfarm;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Extension of <code>AbstractTableModel</code>.
 */
public abstract class VectorTableModel extends AbstractTableModel {
	private Vector rows;
	private Vector columnNames;

	/**
	 * Constructs a table model object.
	 * 
	 * @param rows
	 *            table rows
	 * @param columnNames
	 *            column names
	 */
	public VectorTableModel(Vector rows, Vector columnNames) {
		this.rows = rows;
		this.columnNames = columnNames;
	}

	/**
	 * Returns the number of columns.
	 * 
	 * @return number of columns
	 */
	public int getColumnCount() {
		return columnNames.size();
	}

	/**
	 * Returns column name at <code>index</code>.
	 * 
	 * @param index
	 *            column index
	 * @return column name
	 */
	public String getColumnName(int index) {
		return (String) columnNames.get(index);
	}

	/**
	 * Returns number of rows.
	 * 
	 * @return number of rows
	 */
	public int getRowCount() {
		return getRows().size();
	}

	/**
	 * Returns table rows.
	 * 
	 * @return rows
	 */
	public Vector getRows() {
		return rows;
	}

	/**
	 * Sets table rows.
	 * 
	 * @param rows
	 *            row vector
	 */
	public void setRows(Vector rows) {
		this.rows = rows;
		fireTableDataChanged();
	}
}
