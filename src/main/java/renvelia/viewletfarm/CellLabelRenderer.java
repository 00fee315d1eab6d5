/*
 * Opaque JLabel base renderer with ObjectTable's selection color as background; it returns itself
 * unchanged, so subclasses set text, icon and colors before calling up.
 */
package renvelia.viewletfarm;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellLabelRenderer extends JLabel implements TableCellRenderer
{

	public CellLabelRenderer()
	{
		super();
		setBackground(ObjectTable.getSelectionColor());
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		return this;
	}
}
