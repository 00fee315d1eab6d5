package renvelia.viewletfarm;

import java.util.Vector;

/**
 * Table model class for retrieving version history of files.
 */
class HistoryTableModel extends VectorTableModel {
	private final HistoryDialog dialog;

	/**
	 * Constructs a table model object.
	 * 
	 * @param dialog
	 *            dialog requesting this object.
	 * @param rows
	 *            table rows
	 * @param columnNames
	 *            column headers
	 */
	public HistoryTableModel(HistoryDialog dialog, Vector rows,
			Vector columnNames) {
		super(rows, columnNames);
		this.dialog = dialog;
	}

	/**
	 * Returns object at <code>rowIndex</code>.
	 * 
	 * @param rowIndex
	 *            row index
	 * @param columnIndex
	 *            column index
	 * @return expected cell object
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		QVFHistory h = (QVFHistory) getRows().get(rowIndex);
		switch (columnIndex) {
		case 0: // '\0'
			return h.getVersion();

		case 1: // '\001'
			return HistoryDialog.getDateFormat(dialog).format(h.getDate());

		case 2: // '\002'
			return h.getAuthor();

		case 3: // '\003'
			return h.getComment();
		}
		return "";
	}
}
