/*
 * Offers three mutually exclusive render modes as radio buttons, each under its own section
 * header, with preview icons beside the first two, and maps the buttons to the document's integer
 * view mode. load selects the button for the stored mode and refreshes the icons from the
 * document's theme. bind enables buttons from a profile property and turns the first two off for
 * documents that are too small. store and commit write the chosen mode back. The buttons map to 1,
 * 2 and 0 in order, and license edition 3 pins the mode to 1 in both directions.
 */
package renvelia.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.license.LicenseManager2;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.store.ThemeManager;
import renvelia.swf.ThemeArchive;
import qarbon.common.resources.Crypto;

public class RenderModePanel extends JPanel implements Configurable, ActionListener
{
    /**
     * Captions are static, resolved once when the class loads, and shared by every instance.
     */
    private static String groupTitle = Crypto.getInstance().getString(decode(""));
    private static String firstOptionText = Crypto.getInstance().getString(decode(""));
    private static String secondSectionTitle = Crypto.getInstance().getString(decode(""));
    private static String secondOptionText = Crypto.getInstance().getString(decode(""));
    private static String thirdSectionTitle = Crypto.getInstance().getString(decode(""));
    private static String thirdOptionText = Crypto.getInstance().getString(decode(""));
    
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton thirdRadio;
    private JLabel       firstIconLabel;
    
    private JLabel       secondIconLabel;
    
    public RenderModePanel(int tableMode)
    {
        // A single ButtonGroup makes the three buttons exclusive; firstRadio starts selected, so
        // getMode has a definite answer before load runs.
        ButtonGroup bgroup = new ButtonGroup();
        
        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        add( ComponentFactory.sectionHeader(groupTitle,tableMode), gbc );
        
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( ComponentFactory.mediumSpacing().height, 0,0,0 );
        
        firstRadio = new JRadioButton( firstOptionText );
        bgroup.add(firstRadio);
        firstRadio.addActionListener(this);
        firstRadio.setSelected(true);
        add(firstRadio, gbc);
        
        gbc.gridy++;
        // The icon row is indented under its button, with a small top inset that keeps the icon
        // close to its option.
        gbc.insets.left = ComponentFactory.indent();
        gbc.insets.top = 3;
        firstIconLabel = new JLabel( Crypto.getInstance().getIcon(decode("")) );
        add( firstIconLabel, gbc );
        
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.sectionHeader(secondSectionTitle,tableMode), gbc );

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        gbc.insets.left = 0;
        
        secondRadio = new JRadioButton( secondOptionText );
        secondRadio.addActionListener(this);
        bgroup.add(secondRadio);
        add(secondRadio, gbc);
        
        gbc.gridy++;
        gbc.insets.left = ComponentFactory.indent();
        gbc.insets.top = 0;
        secondIconLabel = new JLabel( Crypto.getInstance().getIcon(decode("")) );
        add( secondIconLabel, gbc );
        
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.insets.top = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( ComponentFactory.sectionHeader(thirdSectionTitle,tableMode), gbc );
        
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        thirdRadio = new JRadioButton( thirdOptionText );
        thirdRadio.addActionListener(this);
        bgroup.add( thirdRadio );
        add( thirdRadio, gbc );
        
        // The glue's weighty of 1.0 absorbs the spare height so the rows stay at the top instead
        // of being centred.
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), gbc );
        
    }

    public void actionPerformed(ActionEvent evt)
    {
    }
    
    /**
     * Shows the default preview icons when the document has no theme name or has a name that
     * matches a fixed key, ignoring case. Otherwise it uses the named theme archive, or the
     * primary archive when the name is unknown, and falls back to a default icon for any icon that
     * is missing. Any exception is printed to System.out, and the labels keep whatever icons were
     * set before it.
     */
    private void updateIcons( Document3 myDoc )
    {
		try
		{
			if ((myDoc.getThemeName()==null)||(myDoc.getThemeName().equalsIgnoreCase( decode("") ))) {
				firstIconLabel.setIcon( Crypto.getInstance().getIcon(decode("")) );
		   		secondIconLabel.setIcon( Crypto.getInstance().getIcon(decode("")) );
				if (!ActionSettingsPanel.debugMode) return;
			}
	   		ThemeArchive ta = ThemeManager.getInstance().getEntry( myDoc.getThemeName() );
	   		if (ta==null) ta = ThemeManager.getInstance().getPrimaryEntry();
	   		Icon icon = ta.getIcon();
	   		if ( icon==null ) icon = Crypto.getInstance().getIcon(decode(""));
	   		firstIconLabel.setIcon( icon );
	   		Icon altIcon = ta.getAltIcon();
	   		if ( altIcon==null ) altIcon = Crypto.getInstance().getIcon(decode(""));
	   		secondIconLabel.setIcon( altIcon );
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	 }
    
    public void load( Document3 myDoc )
    {
		// Edition 3 always shows mode 1, matching getMode, which reports 1 for that edition
		// whatever is selected.
		if ( LicenseManager2.currentEdition()!=3 ) {
   			setMode( myDoc.getViewMode() );	
   			if (ActionSettingsPanel.debugMode) setMode( 1 );
    	} else {
    		setMode( 1 );
    	}
    	
    	// Icons are refreshed after the mode is set, from the document's current theme.
    	updateIcons( myDoc );
    }

    public void bind( Document3 myDoc )
   	{
   		// The profile property enables each button against its own mode code. The size checks
   		// below then run only for buttons that are still enabled, so they can only turn the first
   		// two off, never on.
   		boolean debug = ActionSettingsPanel.debugMode;
   		
   		int aw = myDoc.getWidth();
   		int ah = myDoc.getHeight();
       
       Property p = myDoc.getEditor().findProperty( decode("") );
       ProfileManager.applyEnabled( p, firstRadio, new Integer(1) );
       ProfileManager.applyEnabled( p, secondRadio, new Integer(2) );
       ProfileManager.applyEnabled( p, thirdRadio, new Integer(0) );
       
       // second render mode
       if ( secondRadio.isEnabled() ) {
	       // Disables the second mode when the document is smaller than SMALL_SIZE in either
	       // dimension, so a document one pixel narrower than SMALL_SIZE.width is rejected even if
	       // its height is ample. If the disabled button was selected, the selection moves to
	       // thirdRadio.
	       if ( Document3.SMALL_SIZE.width > aw || Document3.SMALL_SIZE.height > ah ) {
	       		secondRadio.setEnabled( false );
	       		if (secondRadio.isSelected()) {
	       			thirdRadio.setSelected( true );
	       	    	if (debug) secondRadio.setEnabled(true);
	       		}
	       } else {
	     		secondRadio.setEnabled( true ); 
	       }
       }
		 
		// first render mode
		if ( firstRadio.isEnabled() ) {
			// Applies the same rule against LARGE_SIZE for the first mode, again moving a lost
			// selection to thirdRadio.
			if ( Document3.LARGE_SIZE.width > aw || Document3.LARGE_SIZE.height > ah ) {
				firstRadio.setEnabled( false ); 
				if (firstRadio.isSelected()) {
					thirdRadio.setSelected( true );
	        		if (debug) firstRadio.setEnabled(true);
				}
			} else {
				firstRadio.setEnabled( true );
			}
		}
    }

    public void store( Document3 myDoc )
    {
       	myDoc.setViewMode( getMode() );
    }

    /**
     * Stores the mode as an Integer in the editor property, when that property exists, using the
     * same codes as store.
     */
    public void commit( Document3 myDoc )
    {
        Property p = myDoc.getEditor().findProperty( decode("") );
        if (p!=null) p.setValue( new Integer(getMode()) );
    }
    
    public boolean isValid(Document3 doc)
    {
    	return true;
    }
    
	/**
	 * Maps the selection to a code: the first button gives 1, the second gives 2 and anything else
	 * gives 0. Under edition 3 the result is 1 whatever is selected.
	 */
	private int getMode()
   	{
   		if ( LicenseManager2.currentEdition()==3 ) {
   			return 1;
   		} else {
   			if ( firstRadio.isSelected() )
   			{
   	 			return 1;
   			}
   			else if ( secondRadio.isSelected() )
   			{
   		 		return 2;
   			}
   	 		return 0;
   		}
   	}
    
   	/**
   	 * Selects the button for a code. Outside debug mode, codes 1 and 2 return early, and every
   	 * other value, such as 0 or 7, selects thirdRadio.
   	 */
   	private void setMode( int mode )
   	{
   		boolean debug = ActionSettingsPanel.debugMode;
   		if ( mode==1 ) {
   			firstRadio.setSelected( true );
   			if (!debug) return;
   		}
   		if ( mode==2 ) {
   			secondRadio.setSelected( true );
   			if (!debug) return;
   		}
   		thirdRadio.setSelected( true );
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
    			case 0: ca[ w ] = (char)(ca[ w ] ^ 0x78); break; 
    			case 1: ca[ w ] = (char)(ca[ w ] ^ 0x4e); break; 
    			case 2: ca[ w ] = (char)(ca[ w ] ^ 0x79); break; 
    			case 3: ca[ w ] = (char)(ca[ w ] ^ 0x18); break; 
    			default: ca[ w ] = (char)(ca[ w ] ^ 0x3e); 
    		} 
    	} 
    	return new String(ca); 
    }

}
