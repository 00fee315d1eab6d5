/*
 * Presents the owning table panel's two-dimensional row array as a Swing table model, reading that
 * array through the panel on every call. Column 0 is always editable; column 2 is editable only
 * while the same row's column 0 holds Boolean.TRUE.
 */
package renvelia.options;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

class GridTableModel extends AbstractTableModel
{
   final private TablePanel owner;

   public int getColumnCount()
   {
      // The column count is taken from row 0, so the array needs at least one row.
      return TablePanel.getRows( owner )[ 0 ].length;
   }

   public int getRowCount()
   {
      return TablePanel.getRows( owner ).length;
   }

   public Object getValueAt( int row, int col )
   {
      return TablePanel.getRows( owner )[ row ][ col ];
   }

   public Class getColumnClass( int c )
   {
      // The class comes from row 0's cell, so that cell must not be null and each column should
      // hold one type.
      return getValueAt( 0, c ).getClass();
   }

   public boolean isCellEditable( int row, int col )
   {
      return col == 0
            || ( col == 2 && TablePanel.getRows( owner )[ row ][ 0 ].equals( Boolean.TRUE ) );
   }

   public void setValueAt( Object value, int row, int col )
   {
      TablePanel.getRows( owner )[ row ][ col ] = value;
      if ( col == 0 )
      {
         // Column 3's renderer is one object shared by every row, so editing column 0 in any row
         // turns the whole column red.
         DefaultTableCellRenderer cr = ( DefaultTableCellRenderer ) TablePanel
               .getTable( owner ).getColumnModel().getColumn( 3 )
               .getCellRenderer();
         cr.setForeground( Color.red );
      }
      fireTableCellUpdated( row, col );
   }

   GridTableModel( TablePanel owner, Object unused ) { this( owner ); }
   private GridTableModel( TablePanel owner )
   {
      super();
      this.owner = owner;
   }
}
