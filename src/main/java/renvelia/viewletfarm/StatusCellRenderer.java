/*
 * Left-aligned status cell that picks an icon from the row's FileItem before AlignedCellRenderer
 * sets text and colors. Folders are marked by folder type, files by checkout state.
 */
package renvelia.viewletfarm;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class StatusCellRenderer extends AlignedCellRenderer implements TableCellRenderer
{
	private final ViewletTablePanel model;
	
	public StatusCellRenderer(ViewletTablePanel model)
	{
		super(JLabel.LEFT);
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The row index is passed to the panel unchanged; when it returns no item, setIcon is
		// skipped and the icon from the previous render stays.
		FileItem item = model.getItem(row);
		if (item != null)
		{
			if (item.isFolder())
			{
				// Folder type 0 gets the play icon, 1 the stop icon, any other value pause; with
				// FileItem.fallThrough each test continues and pause wins.
				if (item.getFolderType() == 0)
				{
					setIcon(ViewletTablePanel.getPlayIcon());
					if (!FileItem.fallThrough)
						return super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
				}
				if (item.getFolderType() == 1)
				{
					setIcon(ViewletTablePanel.getStopIcon());
					if (!FileItem.fallThrough)
						return super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
				}
				setIcon(ViewletTablePanel.getPauseIcon());
				if (!FileItem.fallThrough)
					return super.getTableCellRendererComponent(table, value,
							isSelected, hasFocus, row, column);
			}
			
			// A file checked out by the current user for which exists2 is false gets add; any
			// other checked-out file gets edit, and one not checked out gets delete. With
			// FileItem.fallThrough set, later icons overwrite earlier ones, ending on delete.
			if (item.isCheckedOut())
			{
				if (item.isCheckedOutByMe() && !item.exists2())
				{
					setIcon(ViewletTablePanel.getAddIcon());
					if (!FileItem.fallThrough)
						return super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
				}
				setIcon(ViewletTablePanel.getEditIcon());
				if (FileItem.fallThrough)
				{
					setIcon(ViewletTablePanel.getDeleteIcon());
				}
			}
			else
				setIcon(ViewletTablePanel.getDeleteIcon());
		}
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
