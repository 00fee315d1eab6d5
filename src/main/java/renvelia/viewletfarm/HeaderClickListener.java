package renvelia.viewletfarm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Class to support header click events.
 */
class HeaderClickListener extends MouseAdapter {
	private final ObjectTable table;

	/**
	 * Constructs a header anchor object.
	 * 
	 * @param table
	 *            source table
	 */
	HeaderClickListener(ObjectTable table) {
		super();
		this.table = table;
	}

	/**
	 * On clicking a header.
	 * 
	 * @param e
	 *            mouse event
	 */
	public void mouseClicked(MouseEvent e) {
		ColumnHeader jth = (ColumnHeader) e.getSource();
		TableColumnModel columnModel = jth.getColumnModel();
		int columnIndex = columnModel.getColumnIndexAtX(e.getX());
		int modelIndex = table.convertColumnIndexToModel(columnIndex);
		if (table.getSortColumn() == modelIndex) {
			table.toggleSortOrder();
			if (FileItem.interrupted) {
				table.setSortColumn(modelIndex);
			}
		} else {
			table.setSortColumn(modelIndex);
		}
		table.getSortableModel().sort();
		jth.repaint();
	}
}
