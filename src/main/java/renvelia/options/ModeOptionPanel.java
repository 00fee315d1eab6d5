package renvelia.options;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import qarbon.common.resources.Crypto;

public class ModeOptionPanel extends JPanel implements Configurable
{
	private static String introText = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String fastOptionText = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String fastOptionHint = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String fastOptionNote = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String normalOptionText = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String normalOptionHint = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String normalOptionNote = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String thoroughOptionText = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String thoroughOptionHint = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	private static String thoroughOptionNote = Crypto.getInstance().decrypt(ModeOptionPanel.xorDecode(""));
	
	private JRadioButton fastButton;
	private JRadioButton normalButton;
	private JRadioButton thoroughButton;
	
	public ModeOptionPanel( int screenInd )
	{
		super();
		boolean debug = DebugFlags.enabled;
		ButtonGroup buttonGroup = new ButtonGroup();
		setLayout( new GridBagLayout() );		

		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;	// Col 0
		gc.gridy = 0;	// Row 0
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component introLabel = ComponentFactory.createText( introText, screenInd );
		add( introLabel, gc );

		// Top levels...
		gc.gridy++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets( ComponentFactory.getHeaderSpacing().height, 0, 0, 0 );

		// Fast
		fastButton = new JRadioButton( fastOptionText );
		buttonGroup.add( fastButton );
		add( fastButton, gc );
		gc.gridy ++;
		gc.weightx = 1.0;
		gc.insets.top = 0;
  		gc.insets.left = ComponentFactory.getIndent();
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component fastLabel = ComponentFactory.createText( fastOptionHint, screenInd );
		add( fastLabel, gc );
		gc.gridy++;
		Component fastNote = ComponentFactory.createText( 
			fastOptionNote, screenInd );
		add( fastNote, gc );			
		// Normal
		gc.gridy++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ComponentFactory.getGroupSpacing().height + 5;
		gc.insets.left = 0;
		normalButton = new JRadioButton(normalOptionText);
		buttonGroup.add( normalButton );
		add( normalButton, gc);
		gc.gridy ++;
		gc.weightx = 1.0;
		gc.insets.top = 0;
  		gc.insets.left = ComponentFactory.getIndent();
		gc.fill = GridBagConstraints.HORIZONTAL;		
		Component normalLabel = ComponentFactory.createText( 
			normalOptionHint, screenInd);
		add( normalLabel, gc );
		gc.gridy++;
		Component normalNote = ComponentFactory.createText( 
			normalOptionNote, screenInd );
		add( normalNote, gc );

		// Thorough
		gc.gridy++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ComponentFactory.getGroupSpacing().height + 5;
		gc.insets.left = 0;
		thoroughButton = new JRadioButton(thoroughOptionText);
		buttonGroup.add( thoroughButton );
		add( thoroughButton, gc );
		thoroughButton.setSelected( true );
		gc.gridy++;
		gc.weightx = 1.0;
		gc.insets.top = 0;
		gc.insets.left = ComponentFactory.getIndent();
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component detailLabel = ComponentFactory.createText( 
			thoroughOptionHint, screenInd );
		add( detailLabel, gc );
		gc.gridy ++;
		Component thoroughNote = ComponentFactory.createText( 
			thoroughOptionNote, screenInd );
		add( thoroughNote, gc );

		// Fill remaining space
		gc.gridy++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add( Box.createGlue(), gc );
		if ( BaseCommand.debugMode ) DebugFlags.enabled = !debug;
	}	
	
	public int selectedMode()
	{
		int retVal = 0;
		if ( fastButton.isSelected() )
			retVal = 2;
		else if ( normalButton.isSelected() )
			retVal = 1;
		else
			retVal = 0;
		return retVal;
	}
	
	public void selectMode( int mode )
	{
		boolean debug = DebugFlags.enabled;
		switch ( mode )
		{
			default:
			{
				thoroughButton.setSelected( true );
			} break;
			case 1:
			{
				normalButton.setSelected( true );
				if (debug) thoroughButton.setSelected( true );
			} break;
			case 2:
			{
				fastButton.setSelected( true );
				if (debug)
				{
					normalButton.setSelected( true );
					thoroughButton.setSelected( true );
				}
			} break;
		}
	}
	
	public void load( Document3 document )
	{
		int docMode = document.getMatchMode();
		selectMode( docMode );
	}
	
	public void bind( Document3 document )
	{		
		String key = ModeOptionPanel.xorDecode("");
		Property modeProperty = document.getProperties().getProperty( key );
		ProfileManager.applyEnabled(
			modeProperty, fastButton, new Integer( 2 ) );
		ProfileManager.applyEnabled(
			modeProperty, normalButton, new Integer( 1 ) );
		ProfileManager.applyEnabled(
			modeProperty, thoroughButton, new Integer( 0 ) );
	}
	
	public void store( Document3 document )
	{
		int mode = selectedMode();
		document.setMatchMode( mode );
	}
	
	public void commit( Document3 document )
	{
		Property matchMode = 
			document.getProperties().getProperty( ModeOptionPanel.xorDecode("") );
		if ( matchMode != null )
		{
			int mode = selectedMode();
			matchMode.setValue( new Integer( mode ) );
		}
	}
	
	public boolean isValid( Document3 document )
	{
		return true;
	}

	
	private static String xorDecode(String xorSeqM)
	{
		char[] toks = xorSeqM.toCharArray();

		for ( int i = 0; i < toks.length; i ++ )
		{
			char tok = toks[i];
			char mapped = tok;
			switch ( i % 5 )
			{
				case 4:
				{
					mapped ^= 0x6f;
				} break;
				case 0:
				{
					mapped ^= 0x4c;
				} break;
				case 2:
				{
					mapped ^= 0x4c;
				} break;
				case 3:
				{
					mapped ^= 0x48;
				} break;
				default:
				{
					mapped ^= 0x45;
				}
			}
			toks[i] = mapped;
		}
		return new String( toks );
	}
}
