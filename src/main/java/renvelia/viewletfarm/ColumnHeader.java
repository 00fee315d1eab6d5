package renvelia.viewletfarm;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import renvelia.util.ImageScaler;

/**
 * Class to create sortable table headers.
 */
class ColumnHeader extends JTableHeader {
	private final ObjectTable table;

	/**
	 * Constructs column header objects.
	 * 
	 * @param table
	 *            source table
	 * @param model
	 *            column model
	 */
	public ColumnHeader(ObjectTable table, TableColumnModel model) {
		super(model);
		this.table = table;
	}

	/**
	 * Paints header component.
	 * 
	 * @param g
	 *            graphics object
	 */
	public void paint(Graphics g) {
		super.paint(g);
		Dimension size = getSize();
		ImageScaler.tileHorizontally(this, g, ObjectTable.getSortUpIcon(), 0,
				size.height - ObjectTable.getSortUpIcon().getIconHeight(),
				size.width);
	}
}
