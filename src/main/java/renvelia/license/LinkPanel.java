/*
 * Builds an IconButton panel that holds one HTML pane and routes clicks on its links. The
 * constructor gives the superclass a fixed title and detail and adds the pane from
 * createLinkPanel. The pane's text gets a suffix only when LicenseManager has a registration. In
 * hyperlinkUpdate, one named link opens the owning LicenseDialog's input card, and other activated
 * links go to ActionDispatcher.
 */
package renvelia.license;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import renvelia.component.ComponentFactory;
import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;

public class LinkPanel extends IconButton implements HyperlinkListener
{
	/**
	 * Each static text is decoded twice when the class loads: first by this class's decrypt, then
	 * by Crypto.
	 */
	private final static String titleText = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String detailText = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String emptyText = "";


	private LicenseDialog owner;

	public LinkPanel( LicenseDialog owner, int step )
	{
		super( titleText, detailText, true );
		this.owner = owner;
		getContentPanel().add( createLinkPanel( step ), decrypt( "" ) );
	}


	protected JPanel createLinkPanel( int step )
	{
		JPanel content = new JPanel( new GridBagLayout() );
		GridBagConstraints bag = new GridBagConstraints();

		bag.gridx = 0;
		bag.gridy = 0;
		bag.weightx = 1;
		bag.fill = GridBagConstraints.HORIZONTAL;
		bag.anchor = GridBagConstraints.NORTHWEST;

		String suffix = emptyText;
		// With no registration, emptyText is passed instead, so the format call still gets its
		// argument.
		if ( LicenseManager.getInstance().getRegistration() != null ) {
			suffix = decrypt( "" );
		}

		content.add( ComponentFactory.createHtmlPane( Crypto.getInstance().format( decrypt( "" ), (Object) suffix ), step, this ), bag );
		return content;
	}


	/**
	 * Handles activated hyperlinks.
	 */
	public void hyperlinkUpdate( HyperlinkEvent e )
	{
		if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
			String linkName = ActionDispatcher.getInstance().actionFor( e );
			// The null check comes first, so equals is never called on a missing action. If
			// LicenseManager2.cancelled is set, the event also reaches the dispatcher after the
			// input card is shown.
			if ( linkName != null && linkName.equals( decrypt( "" ) ) ) {
				owner.showInputCard();
				if ( !LicenseManager2.cancelled ) return;
			}
			ActionDispatcher.getInstance().hyperlinkUpdate( e );
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	// Security static constants and methods
	//////////////////////////////////////////////////////////////////////////////

	private static String decrypt( String s )
	{
		// XOR-decodes the string with a fixed five-character key
		char[] content = s.toCharArray();
		// Each character is XORed with one of five key characters, chosen by its index modulo 5,
		// so index 6 uses the same key as index 1. XOR undoes itself, so the same call both
		// encodes and decodes, and an empty input returns an empty string.
		for ( int i = 0, len = content.length; i < len; i++ ) {
			char c = (char) ( i % 5 );
			switch ( c ) {
			case 0:
				c = (char) 70;
				break;
			case 1:
				c = (char) 50;
				break;
			case 2:
				c = (char) 105;
				break;
			case 3:
				c = (char) 109;
				break;
			default:
				c = (char) 91;
			}

			content[ i ] = (char) ( content[ i ] ^ c );
		}
		return new String( content );
	}
}
