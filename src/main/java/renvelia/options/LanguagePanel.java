/*
 * Builds an options page with two titled sections, a locale chooser and a block of text fields,
 * and moves their values between the widgets and a Document3. The constructor stacks both
 * sections. load picks a supported locale and fills the editable fields, and bind decides whether
 * the combo may be used. store copies the widgets back into the document, and commit pushes the
 * chosen locale into an editor property. The name, version and author fields are read-only and are
 * not filled in this class; the listener reaches them, and the shared Crypto bundle, through the
 * package-level static accessors.
 */
package renvelia.options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;
import qarbon.common.util.StringUtil;

public class LanguagePanel extends JPanel implements Configurable
{
    /**
     * Captions are resolved once, when the class loads, by passing each key through decode and
     * then looking it up in the shared Crypto instance.
     */
    private static final String localeTitle = Crypto.getInstance().getString(decode(""));
    private static final String localeLabel = Crypto.getInstance().getString(decode(""));
    private static final String textsTitle = Crypto.getInstance().getString(decode(""));
    private static final String textsLabel = Crypto.getInstance().getString(decode(""));
    private static final String hintText = Crypto.getInstance().getString(decode(""));
        
    private JComboBox localeCombo;
    private JLabel hintLabel;
    private JTextField nameField;
    private JTextField versionField;
    private JTextField authorField;

    /**
     * Held for the listener, which sets and reads it through setBundle and getBundle; nothing else
     * in this class reads it.
     */
    private Crypto bundle;
    
    private JTextField titleField;
    private JTextField subtitleField;
    private JTextField linkField;
    
    public LanguagePanel(int tableMode)
    {
        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        // Row 0 stays empty because gridy is incremented before the first add, so the locale
        // section lands in row 1 and the texts section in row 2.
        gbc.gridy++;
        add( createLocalePanel(tableMode), gbc );

        gbc.gridy++;
        gbc.insets.top = ComponentFactory.smallSpacing().height;
        add( createTextsPanel(tableMode), gbc );
        
        // If no component carried a weighty above zero, GridBagLayout would centre the sections
        // vertically; the glue's weight of 1.0 takes the spare height so the sections stay
        // anchored at the top.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), gbc );
    }
    
    /**
     * Returns a titled BorderLayout wrapper around a GridBag panel that holds a section header and
     * the locale combo. The combo is kept in a field because load, bind, store and commit all read
     * it.
     */
    public JPanel createLocalePanel(int tableMode)
    {
        boolean debug = ActionSettingsPanel.debugMode;
        JPanel innerPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        innerPanel.setBorder( ComponentFactory.border() );        
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        innerPanel.add( ComponentFactory.sectionHeader( localeLabel, tableMode ), gbc );
        
        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleCellRenderer(null));
        // Fills the combo from LanguageSettings in iteration order; the loop has no condition and
        // ends only through its breaks, one of which fires when the iterator is exhausted.
        for (Iterator i = LanguageSettings.getInstance().getAvailableLocales().iterator(); ;) 
        {
        	if (i.hasNext()) 
        	{
	            Locale locale = (Locale)i.next();
	            if (debug) break;
	            localeCombo.addItem( locale );
        	}
        	else
        	{
        		break;
        	}
        }
        // Widens the combo by 80 pixels over the preferred width measured from the items just
        // added, so a natural width of 120 becomes 200.
        Dimension dim = localeCombo.getPreferredSize();
        dim.width += 80;
        localeCombo.setPreferredSize( dim );
        // The listener is registered after the items are added, so the selection change from the
        // first addItem is not delivered to it.
        localeCombo.addItemListener( new LocaleSelectionListener(this) );
        
        gbc.gridy++;
        // A weightx of 0 and fill NONE keep the combo at its widened preferred width instead of
        // stretching it across the section.
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        innerPanel.add( localeCombo, gbc );
        
        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createTitledBorder(localeTitle));
        outerPanel.add( innerPanel, decode("") );
        return outerPanel;
    }

    /**
     * Lays out a two-column grid. Rows 0 and 1 span both columns and hold the header and hint. In
     * rows 2 to 4, column 0 holds the disabled name, version and author fields, and column 1 holds
     * the editable title, subtitle and link fields.
     */
    private Component createTextsPanel(int tableMode)
    {
        JPanel panel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        panel.add( ComponentFactory.sectionHeader( textsLabel, tableMode ), gbc );
        
        gbc.gridy++;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        hintLabel = new JLabel(hintText);
        panel.add(hintLabel,gbc);
        
        gbc.gridy++;
        gbc.gridwidth = 1;
        // The 0.1 and 0.9 weights split spare width one to nine between the columns, so 100 extra
        // pixels give about 10 to the left column and 90 to the right.
        gbc.weightx = 0.1;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        this.nameField = new JTextField();
        this.nameField.setEnabled( false );
        panel.add(this.nameField, gbc); 
        
        gbc.gridy++;
        gbc.insets.top = ComponentFactory.largeSpacing().height;
        this.versionField = new JTextField();
        this.versionField.setEnabled( false );
        panel.add(this.versionField, gbc);
        
        gbc.gridy++;
        this.authorField = new JTextField();
        this.authorField.setEnabled( false );
        panel.add(this.authorField, gbc);
        
        // Resets to row 2 so the right column lines up with the three left-hand fields; the left
        // inset opens a gap between the columns.
        gbc.gridx = 1;
        gbc.gridy = 2;
        
        gbc.weightx = 0.9;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = ComponentFactory.mediumSpacing().height;
        gbc.insets.left = ComponentFactory.largeSpacing().width;
        
        titleField = new JTextField();
        panel.add(titleField, gbc);
        gbc.gridy++;
        
        gbc.insets.top = ComponentFactory.largeSpacing().height;
        subtitleField = new JTextField();
        panel.add(subtitleField, gbc);
        gbc.gridy++;
        
        gbc.insets.top = ComponentFactory.largeSpacing().height;
        linkField = new JTextField();
        panel.add(linkField, gbc);
        
        panel.setBorder( new CompoundBorder( new TitledBorder(textsTitle), ComponentFactory.border() ) );
        
        return panel;
    }

    /**
     * Resolves the locale in up to three steps: the document's own locale, or the default when it
     * has none. If that is unsupported, the fallback for it is tried, and then the default again.
     * The method then searches the combo for the result using equals.
     */
    public void load( Document3 doc )
    {
    	boolean debug = ActionSettingsPanel.debugMode;
    	Locale l = doc.getLocale();
        if (l == null) l = LocaleManager.getInstance().getDefaultLocale();
        if (!LanguageSettings.getInstance().isSupported(l))
        {
        	l = LocaleManager.getInstance().getFallbackLocale(l);
        	if (!LanguageSettings.getInstance().isSupported(l))
        	{	
        		l = LocaleManager.getInstance().getDefaultLocale();
        	}
        }
        // Linear scan of the combo items; match stays false when the combo is empty or when no
        // item equals l.
        boolean match = false;
        int i=0;
        for ( ;; )
        {
 	 		if ( i<localeCombo.getItemCount() )
 		    {
 		       	 boolean equals = ((Locale)localeCombo.getItemAt(i)).equals( l );
 		       	 if (debug)
 		       	 {
 		       	 	match = equals;
 		       	 	break;
 		       	 }
 		       	 if ( equals ) 
 		       	 {
 		       	 	match = true;
 		       	 	break;
 		       	 }
                 ++i;
        	 }
        	 else
        	 {
        		 break;
        	 }
             
        }	
        // Locale.ENGLISH is the last resort when the resolved locale is not among the combo items.
        if ( !match )
        {
        	l = Locale.ENGLISH;
        }
        localeCombo.setSelectedItem( l );
 	    
 	    // Each field is overwritten only when the document holds a non-empty value, so an empty
 	    // value leaves the field's current text in place.
 	    String formLabel = doc.getFormLabel();
 	    if ( !StringUtil.isEmpty(formLabel) ) titleField.setText( formLabel );
 	    
 	    String formName = doc.getFormName();
 	    if ( !StringUtil.isEmpty(formName) ) subtitleField.setText( formName );
 	    
 	    String formValue = doc.getFormValue();
 	    if ( !StringUtil.isEmpty(formValue) ) linkField.setText( formValue );
  	}

  	/**
  	 * applyEnabled sets the combo state from the profile property, but the next line sets it again
  	 * from the item count. As a result, the combo ends up enabled only when it holds two or more
  	 * locales.
  	 */
  	public void bind( Document3 myDoc )
   	{
        Property p = myDoc.getEditor().findProperty( decode("") );
        ProfileManager.applyEnabled( p, localeCombo );
        localeCombo.setEnabled( localeCombo.getItemCount() > 1 );
    }
    
    /**
     * Writes all four values back unconditionally and passes empty text through, unlike load,
     * which skips empty values.
     */
    public void store( Document3 myDoc )
    {
       	myDoc.setLocale( (Locale)this.localeCombo.getSelectedItem() );
       	myDoc.setFormLabel( titleField.getText() );
       	myDoc.setFormName( subtitleField.getText() );
       	myDoc.setFormValue( linkField.getText() );
    }

    /**
     * Stores the selected locale in the editor property through Locale.toString, so Locale.GERMANY
     * becomes "de_DE"; nothing is stored if the property is not found.
     */
    public void commit( Document3 myDoc )
    {
        Property p = myDoc.getEditor().findProperty( decode("") );
        if (p!=null) p.setValue( ((Locale)localeCombo.getSelectedItem()).toString() );
    }
    
    public boolean isValid(Document3 doc)
    {
    	return true;
    }

    // Accessors used by the panel's listener class
    static Crypto setBundle(LanguagePanel panel, Crypto bundle)
    {
        panel.bundle = bundle;
        return bundle;
    }

    static Crypto getBundle(LanguagePanel panel)
    {
        return panel.bundle;
    }

    static JTextField getNameField(LanguagePanel panel)
    {
        return panel.nameField;
    }

    static JTextField getVersionField(LanguagePanel panel)
    {
        return panel.versionField;
    }

    static JTextField getAuthorField(LanguagePanel panel)
    {
        return panel.authorField;
    }

    /**
     * These alternative names delegate to the accessors above and return exactly what those
     * accessors return.
     */
    static Crypto setCrypto(LanguagePanel panel, Crypto bundle) { return setBundle(panel, bundle); }

    static Crypto cryptoOf(LanguagePanel panel) { return getBundle(panel); }

    static JTextField nameFieldOf(LanguagePanel panel) { return getNameField(panel); }

    static JTextField versionFieldOf(LanguagePanel panel) { return getVersionField(panel); }

    static JTextField authorFieldOf(LanguagePanel panel) { return getAuthorField(panel); }
	
    /**
     * Transforms a key string by XOR-ing each char with one of five constants, chosen by its index
     * mod 5, so index 5 reuses the constant of index 0. Applying the method twice returns the
     * original input.
     */
    private static String decode(String sw) { 
    	char ca[] = sw.toCharArray();    
    	int len = ca.length; 
    	for ( int w=0; w<len; w++ ) { 
    		switch ( w%5 ) {
    			case 0: ca[ w ] = (char)(ca[ w ] ^ 0x4b); break;
    			case 1: ca[ w ] = (char)(ca[ w ] ^ 0x6d); break;
    			case 2: ca[ w ] = (char)(ca[ w ] ^ 0x24); break;
    			case 3: ca[ w ] = (char)(ca[ w ] ^ 0x1c); break;
    			default: ca[ w ] = (char)(ca[ w ] ^ 0x4a); 
    		}
    	}
    	return new String(ca);
    }

}
