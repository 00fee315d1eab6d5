/*
 * Base dialog that edits a publish item's path, folder and type through three text fields, then
 * runs a publish task and reports the result. A card panel switches between the subclass's edit
 * component and a progress card holding a label, a progress bar and an HTML message pane. loadItem
 * fills the fields from the item and shows a card by name. cancel() locks the buttons and starts a
 * PublishTask, and showResult either closes the dialog on success or shows a message.
 * createContent must have built the cards before loadItem runs, and an item must be loaded before
 * saveItem or showResult use it.
 */
package renvelia.publish;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import renvelia.component.ComponentFactory;
import renvelia.component.InfoRowPanel;
import renvelia.component.TwoButtonDialog;
import renvelia.util.IndexedCardLayout;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractPublishDialog extends TwoButtonDialog implements HyperlinkListener
{
	/**
	 * Kept private here and handed to same-package code through getLogger.
	 */
	private static final Logger LOGGER = LogManager.getLogger( decode( "" ) );

	protected static final String PROGRESS_LABEL = qarbon.common.resources.Crypto.getInstance().getMessage( decode( "" ) );
	protected static final String EMPTY_TEXT = "";
	protected static final String EMPTY_DETAIL = "";

	/**
	 * Codes read by showResult; any other value skips the success branch and only resets the
	 * progress bar and buttons, showing no message.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_MESSAGE = 1;
	protected static final int RESULT_ERROR = 2;
	protected static final int RESULT_CANCELLED = 3;

	protected static final int DEFAULT_WIDTH = 400;

	protected String title;
	protected String description;
	/**
	 * Set only by loadItem, which casts its argument, so passing a PublishItem that is not a
	 * TypedEntry throws ClassCastException.
	 */
	protected TypedEntry item;
	protected IndexedCardLayout cardLayout;
	protected JPanel cards;
	protected JEditorPane messagePane;
	protected JProgressBar progressBar;

	public AbstractPublishDialog( Dialog owner, String title, String description, boolean modal )
	{
		// Title and description are assigned before buildLayout runs, so they are already set for
		// anything it builds.
		super( owner, title, modal, false );
		this.title = title;
		this.description = description;
		buildLayout();
	}

	public AbstractPublishDialog( Frame owner, String title, String description, boolean modal )
	{
		super( owner, title, modal, false );
		this.title = title;
		this.description = description;
		buildLayout();
	}

	protected abstract JComponent createMainComponent();

	protected abstract String getNameText();

	protected abstract void setNameText( String text );

	protected abstract String getDescriptionText();

	protected abstract void setDescriptionText( String text );

	protected abstract String getUrlText();

	protected abstract void setUrlText( String text );

	public void loadItem( PublishItem entry )
	{
		// Path, folder and type map onto the name, description and URL fields in that order, and
		// saveItem reverses the same mapping.
		item = (TypedEntry) entry;
		setNameText( item.getPath() );
		setDescriptionText( item.getFolder() );
		setUrlText( item.getType() );
		cardLayout.show( cards, decode("") );
	}

	public void saveItem( PublishItem entry )
	{
		// Writes into the item stored by loadItem, not into the entry argument; if no item was
		// loaded, item is null and this throws.
		item.setPath( getNameText().trim() );
		item.setFolder( getDescriptionText().trim() );
		item.setType( getUrlText().trim() );
	}

	@Override
	protected JComponent createContent()
	{
		// Both are kept in fields so that loadItem, cancel and hyperlinkUpdate can switch cards by
		// name later.
		cardLayout = new IndexedCardLayout();
		cards = new JPanel( cardLayout );

		cards.add( createMainComponent(), decode("") );
		cards.add( createProgressPanel(), decode("") );
		return cards;
	}

	protected JComponent createProgressPanel()
	{
		// Three rows: a label, the progress bar, then the message pane, which is the only row with
		// weighty and so takes the spare height.
		JPanel panel = new JPanel( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add( new JLabel( PROGRESS_LABEL ), c );

		c.gridy++;
		// The same constraints object is reused, so this top inset also carries over to the
		// message row.
		c.insets.top = ComponentFactory.getSpacing().height;

		progressBar = new JProgressBar();
		panel.add( progressBar, c );

		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;

		messagePane = new JEditorPane();
		messagePane.setContentType( decode("") );
		messagePane.setFont( UIManager.getFont( decode("") ) );
		messagePane.setOpaque( false );
		messagePane.setEditable( false );
		messagePane.setFocusable( false );
		// The pane is read-only, transparent and unfocusable, and it reports link clicks to
		// hyperlinkUpdate on this dialog.
		messagePane.addHyperlinkListener( this );

		panel.add( messagePane, c );

		return panel;
	}

	@Override
	protected JComponent createHeader()
	{
		return new InfoRowPanel( title, description, FarmAccountEntry.HEADER_ICON );
	}

	@Override
	protected JComponent createFooter()
	{
		return new JSeparator();
	}

	public void hyperlinkUpdate( HyperlinkEvent e )
	{
		// Only an activated link whose description matches re-enables OK and leaves the progress
		// card, which lets the user go back after a result message.
		if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
				e.getDescription().equals( decode("") ) )
		{
			getOkButton().setEnabled( true );
			cardLayout.show( cards, decode("") );
		}
	}

	@Override
	public void cancel()
	{
		// Instead of closing, cancel locks both buttons, clears old text, shows an indeterminate
		// bar and starts a new worker; the dialog closes only through super.cancel in showResult.
		getOkButton().setEnabled( false );
		getCancelButton().setEnabled( false );
		progressBar.setIndeterminate( true );
		messagePane.setText(EMPTY_TEXT);
		cardLayout.show( cards, decode("") );
		createWorker().start();
	}

	protected PublishTask createWorker()
	{
		// Overridable factory; each call returns a new task bound to this dialog.
		return new PublishTask( this );
	}

	protected void showHtml( String html )
	{
		Font font = messagePane.getFont();

		// The markup around html carries the pane's current font family and size, so a 12-point
		// font puts 12 between the third and fourth fragments.
		StringBuffer sb = new StringBuffer();
		sb.append( decode("") );
		sb.append( decode("") );
		sb.append( font.getFamily() );
		sb.append( decode("") );
		sb.append( font.getSize() );
		sb.append( decode("") );
		sb.append( html );
		sb.append( decode("") );

		messagePane.setText( sb.toString() );
	}

	protected void showResult( int resultCode )
	{
	    // When fallThrough is false, each matched branch returns; when it is true, a success also
	    // runs the progress-bar and button reset below.
	    boolean fallThrough = PublishItem.fallThrough;
		if ( resultCode == RESULT_SUCCESS )
		{
			item.setActive( true );
			item.setPath( getNameText() );
			item.setFolder( getDescriptionText() );
			item.setType( getUrlText() );
			// Closes the dialog through the parent's cancel, skipping this class's override, which
			// would start another worker. The fields are copied without trimming, unlike saveItem.
			super.cancel();
			if (!fallThrough) return;
			
		}

		// Stops the indeterminate animation and shows a full bar; OK stays disabled until a
		// matching link is clicked in the message.
		progressBar.setValue( 100 );
		progressBar.setIndeterminate( false );

		getOkButton().setEnabled( false );
		getCancelButton().setEnabled( true );

		if ( resultCode == RESULT_MESSAGE )
		{
			showHtml( qarbon.common.resources.Crypto.getInstance().getMessage( decode("") ) );
			if (!fallThrough) return;
			
		}
		if ( resultCode == RESULT_ERROR )
		{
			// For example, RESULT_ERROR with fallThrough false shows a full bar, enables only
			// Cancel and shows a message formatted with the current name text.
			showHtml( qarbon.common.resources.Crypto.getInstance().format( decode(""), (Object) getNameText() ) );
			if (!fallThrough) return;
			
		}
		if ( resultCode == RESULT_CANCELLED )
		{
			showHtml( qarbon.common.resources.Crypto.getInstance().getMessage( decode("") ) );
			

		}
	}

	static Logger getLogger()
	{
		return LOGGER;
	}

	private static String decode( String data )
	{
		char[] chars = data.toCharArray();
		for ( int i = 0, len = chars.length; i < len; i++ )
			chars[ i ] ^= ( i % 5 == 0 ) ? 0x1c : ( i % 5 == 1 ) ? 0x41 : ( i % 5 == 2 ) ? 0x75 : ( i % 5 == 3 ) ? 0x46
					: 0x21;
		return new String( chars );
	}
}
