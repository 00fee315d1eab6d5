/*
 * Shows a headerless, single-selection table of six rows below a table header. Each row holds a
 * Boolean in column 0 followed by three strings, and column 2 is edited through a two-choice combo
 * box. The GridTableModel created here reaches the row array and the table through the
 * package-level static accessors.
 */
package renvelia.options;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;

public class TablePanel extends JPanel implements Configurable, ActionListener
{
	private static final String EMPTY_TEXT = "";
	
    private int mode;
    
    private JTable table;
    
    /**
     * Every row starts unchecked; the three strings after the Boolean fill the remaining columns.
     */
    private Object[][] rows =
    {
        { new Boolean(false), decode(""), decode(""), decode("") },
        { new Boolean(false), decode(""), decode(""), decode("") },
        { new Boolean(false), decode(""), decode(""), decode("") },
        { new Boolean(false), decode(""), decode(""), decode("") },
        { new Boolean(false), decode(""), decode(""), decode("") },
        { new Boolean(false), decode(""), decode(""), decode("") },
    };
    
    public TablePanel( int tableMode )
    {
    	// mode is assigned before buildUi because the header built there reads it.
    	mode = tableMode;
    	buildUi();
    }
    
    private void buildUi()
    {
        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add( ComponentFactory.tableHeader( decode(""), mode ), gbc );

        table = new JTable( new GridTableModel(this, null) );
        // Pins column 0 to exactly 40 pixels by giving it equal minimum and maximum widths; the
        // other columns share the remaining width.
        table.getColumnModel().getColumn(0).setMinWidth(40);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.setShowGrid( false );
        table.setTableHeader( null );
        JComboBox optCombo = new JComboBox();
        optCombo.addItem( decode("") );
        optCombo.addItem( decode("") );
        // Column 2 cells are edited by picking one of the two combo entries instead of typing
        // text.
        table.getColumnModel().getColumn(2).setCellEditor( new DefaultCellEditor(optCombo) );
        
        JScrollPane scroll = new JScrollPane( table );
        // Paints the viewport white, which covers the area below the last row.
        scroll.getViewport().setBackground( Color.white );
        
        gbc.gridy++;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( scroll, gbc);
    }
    
    public void bind( Document3 myDoc )
    {
    }
    
    public void load( Document3 myDoc )
    {
    }
    
    public void store( Document3 myDoc )
    {
    }

    public boolean isValid( Document3 myDoc )
    {
        return true;
    }

    public void commit( Document3 myDoc )
    {
    }

    public void actionPerformed( ActionEvent e )
    {
    }

    // Accessors used by the table model class
    static Object[][] getRows( TablePanel panel )
    {
        // Returns the panel's own array rather than a copy, so the model and the panel see the
        // same rows.
        return panel.rows;
    }

    static JTable getTable( TablePanel panel )
    {
        return panel.table;
    }

    /**
     * Transforms a key string by XOR-ing each char with one of five constants, chosen by its index
     * mod 5; applying it twice returns the input.
     */
    private static String decode(String sw) { 
    	char ca[] = sw.toCharArray(); 
    	int len = ca.length; 
    	for ( int w=0; w<len; w++ ) { 
    		switch ( w%5 ) { 
    			case 0: ca[ w ] = (char)(ca[ w ] ^ 0x71); break; 
    			case 1: ca[ w ] = (char)(ca[ w ] ^ 0x24); break; 
    			case 2: ca[ w ] = (char)(ca[ w ] ^ 0x75); break; 
    			case 3: ca[ w ] = (char)(ca[ w ] ^ 0x7d); break; 
    			default: ca[ w ] = (char)(ca[ w ] ^ 0x02); 
    		} 
    	} 
    	return new String(ca); 
    }
}
