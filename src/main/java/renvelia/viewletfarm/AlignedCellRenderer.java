/*
 * Table cell label that shows each value's text in a chosen alignment with ObjectTable's header
 * font, and picks its colors from ObjectTable by selection state.
 */
package renvelia.viewletfarm;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class AlignedCellRenderer extends CellLabelRenderer
{
	public AlignedCellRenderer(int alignment)
	{
		super();
		setBorder(new EmptyBorder(2, 5, 2, 5));
		setForeground(ObjectTable.getHeaderColor());
		setHorizontalAlignment(alignment);
		setFont(ObjectTable.getHeaderFont());
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The value must be non-null, since its toString supplies the text.
		setText(value.toString());
		
		if (isSelected)
		{
			setForeground(ObjectTable.getHeaderBorderColor());
			setBackground(ObjectTable.getTableGridColor());
			// With FileItem.fallThrough set, a selected cell ends with the unselected colors.
			if (FileItem.fallThrough)
			{
				setForeground(ObjectTable.getHeaderColor());
				setBackground(ObjectTable.getSelectionColor());
			}
		}
		else
		{
			setForeground(ObjectTable.getHeaderColor());
			setBackground(ObjectTable.getSelectionColor());
		}
		
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

}
