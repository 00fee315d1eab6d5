/*
 * Shows the steps and result of a license check inside an IconButton frame. A card panel holds two
 * cards: an indeterminate progress bar under a waiting label, and an HTML status pane. Making the
 * panel visible starts a KeyCheckThread that is given this panel. showStep sets the title,
 * description and status text for a numbered step, enables the owner's OK and Cancel buttons, and
 * switches to a named card. createCardPanel must have run before either of these, because it
 * assigns cardPanel, cardLayout and statusLabel.
 */
package renvelia.license;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import renvelia.component.ComponentFactory;
import renvelia.component.icon.HtmlEditorPane;
import renvelia.util.IndexedCardLayout;
import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;

public class ProgressPanel extends IconButton implements HyperlinkListener
{
	/**
	 * Every static text here is decoded twice when the class loads: first by this class's decrypt,
	 * then by Crypto. showStep pairs each Prefix with valueSuffix for the status pane, and each
	 * Title and Detail with setTitle and setDescription.
	 */
	private final static String valueSuffix = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String stepTitle = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String stepDetail = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String baseStatus = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String connectingTitle = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String connectingDetail = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String waitingText = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String installingPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String installingDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String installingTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String finishingPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String finishingDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String finishingTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String verifyingPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String verifyingDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String verifyingTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String downloadPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String downloadDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String downloadTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String unpackPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String unpackDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String unpackTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String retryPrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String retryDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String retryTitle = Crypto.getInstance().decrypt( decrypt( "" ) );

	private final static String donePrefix = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String doneDetail = Crypto.getInstance().decrypt( decrypt( "" ) );
	private final static String doneTitle = Crypto.getInstance().decrypt( decrypt( "" ) );


	private final static String emptyText = "";
	private final static String emptyDetail = "";

	private LicenseDialog owner;
	private JPanel cardPanel;
	private IndexedCardLayout cardLayout;
	private JPanel progressCard;
	private HtmlEditorPane statusLabel;
	private JPanel detailCard;
	private JProgressBar progressBar;

	/**
	 * Kept so startWorker can tell whether an earlier check is still running.
	 */
	private Thread worker;

	public ProgressPanel( LicenseDialog owner, int step )
	{
		// The frame starts with the done title and detail, which match the first status text that
		// createStatusPanel puts in the pane.
		super( doneTitle, doneDetail, false );
		this.owner = owner;
		getContentPanel().add( createCardPanel( step ), decrypt( "" ) );
	}


	public void setVisible( boolean visible )
	{
		// The worker starts before the superclass shows the panel. Hiding the panel does not stop
		// a worker that is running.
		if ( visible ) {
			startWorker();
		}
		super.setVisible( visible );
	}


	// Shows the progress card and starts the worker thread,
	// unless a worker is still running
	protected void startWorker()
	{
		// isAlive prevents two checks at once when setVisible(true) is called again during a run.
		// A thread that has ended is replaced with a new one, because a Thread cannot be started
		// twice.
		if ( worker != null && worker.isAlive() ) {
			// A worker is already running; don't start another one
		} else {
			// The connecting texts cover the time until the worker calls back with a step.
			setTitle( connectingTitle );
			setDescription( connectingDetail );
			cardLayout.show( cardPanel, decrypt( "" ) );
			worker = new KeyCheckThread( this );
			worker.start();
		}
	}


	// Sets the title, description and status text for the given step
	// and shows the status card
	protected void showStep( int step )
	{
		// Unless the flag is set, the first matching step ends the chain
		boolean cancelled = LicenseManager2.cancelled;
		// The flag is read once into a local, so every block sees the same value. When it is
		// clear, the first matching block breaks out, so step 7 gets only the first block's texts.
		// When it is set, control also runs through every later block, so for step 7 the step-7
		// block overwrites the first block's texts. A step outside 0 to 7 changes no text, but the
		// buttons are still enabled and the card still switches.
		steps:
		{
			if ( step == 0 || step == 7 ) {
				setTitle( stepTitle );
				setDescription( stepDetail );
				String statusText = baseStatus;
				// The expiry suffix is considered only when LicenseManager2 reports support.
				if ( LicenseManager2.isSupported() ) {
					Date expiryDate = LicenseManager.getInstance().getExpiryDate();
					// The suffix is added only while the current time is before the expiry date.
					// The date is written in long style for the locale that LocaleManager gives.
					if ( new Date().before( expiryDate ) ) {
						statusText = statusText + decrypt( "" ) + Crypto.getInstance().decrypt( decrypt( "" ) ) + " " + DateFormat.getDateInstance( DateFormat.LONG, LocaleManager.getInstance().locale() ).format( expiryDate ) + "";
					}
				}
				// The text set here survives even when the flag lets later blocks run, unless a
				// later block matches the same step.
				statusLabel.setText( statusText );
				if ( !cancelled ) {
					break steps;
				}
			}
			if ( step == 1 ) {
				setTitle( downloadTitle );
				setDescription( downloadDetail );
				statusLabel.setText( downloadPrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 2 ) {
				setTitle( retryTitle );
				setDescription( retryDetail );
				statusLabel.setText( retryPrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 3 ) {
				setTitle( doneTitle );
				setDescription( doneDetail );
				statusLabel.setText( donePrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 5 ) {
				setTitle( unpackTitle );
				setDescription( unpackDetail );
				statusLabel.setText( unpackPrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 6 ) {
				setTitle( verifyingTitle );
				setDescription( verifyingDetail );
				statusLabel.setText( verifyingPrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 7 ) {
				setTitle( finishingTitle );
				setDescription( finishingDetail );
				statusLabel.setText( finishingPrefix + valueSuffix );
				if ( !cancelled ) {
					break steps;
				}
			}

			if ( step == 4 ) {
				setTitle( installingTitle );
				setDescription( installingDetail );
				statusLabel.setText( installingPrefix + valueSuffix );
			}
		}

		// Both buttons are enabled on every path, whichever step was shown.
		owner.getOkButton().setEnabled( true );
		owner.getCancelButton().setEnabled( true );

		cardLayout.show( cardPanel, decrypt( "" ) );
	}


	protected JPanel createCardPanel( int step )
	{
		// Set the layout
		cardPanel = new JPanel();
		// cardLayout is kept in a field because startWorker and showStep switch cards through it
		// by name.
		cardLayout = new IndexedCardLayout();
		cardPanel.setLayout( cardLayout );

		// Add both panels
		progressCard = createStatusPanel( step );
		detailCard = createProgressPanel();
		// Each card is added under a name that startWorker and showStep later pass to
		// cardLayout.show to choose it.
		cardPanel.add( progressCard, decrypt( "" ) );
		cardPanel.add( detailCard, decrypt( "" ) );

		// Return it
		return cardPanel;
	}


	protected JPanel createStatusPanel( int step )
	{
		JPanel content = new JPanel( new GridBagLayout() );
		GridBagConstraints bag = new GridBagConstraints();

		bag.gridx = 0;
		bag.gridy = 0;
		bag.weightx = 1;
		bag.weighty = 1;
		bag.fill = GridBagConstraints.BOTH;
		bag.anchor = GridBagConstraints.NORTHWEST;

		// statusLabel is kept so showStep can replace its text. The pane starts with the done
		// text, and this panel is passed to it as the link handler.
		statusLabel = ComponentFactory.createHtmlPane( donePrefix + valueSuffix, step, this );
		content.add( statusLabel, bag );
		return content;
	}


	protected JPanel createProgressPanel()
	{
		JPanel progressPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints bag = new GridBagConstraints();

		bag.gridx = 0;
		bag.gridy = 0;
		bag.anchor = GridBagConstraints.NORTHWEST;
		progressPanel.add( new JLabel( waitingText ), bag );
		bag.gridy++;
		// These 40-pixel insets apply to the progress bar row only. They are reset to zero before
		// the glue row is added.
		bag.insets.top = 40;
		bag.insets.left = 40;
		bag.insets.right = 40;
		bag.weightx = 1;
		bag.weighty = 0;
		bag.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		// An indeterminate bar shows activity without a percentage, since nothing here reports how
		// far the check has got.
		progressBar.setIndeterminate( true );
		progressPanel.add( progressBar, bag );
		bag.gridy++;
		bag.weightx = 1;
		bag.weighty = 1;
		bag.fill = GridBagConstraints.BOTH;
		bag.insets = new Insets( 0, 0, 0, 0 );
		// The glue row takes all the spare vertical weight, which keeps the label and bar at the
		// top.
		progressPanel.add( Box.createVerticalGlue(), bag );
		return progressPanel;
	}


	/**
	 * Handles activated hyperlinks.
	 */
	public void hyperlinkUpdate( HyperlinkEvent e )
	{
		if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
			String linkName = ActionDispatcher.getInstance().actionFor( e );
			// Handled as in LinkPanel: one named link opens the owner's input card, and it is also
			// passed on to the dispatcher only when the flag is set.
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
		// Works like LinkPanel's decrypt, but with different key characters, so each class can
		// decode only the strings encoded for it.
		for ( int i = 0, len = content.length; i < len; i++ ) {
			char c = (char) ( i % 5 );
			switch ( c ) {
			case 0:
				c = (char) 40;
				break;
			case 1:
				c = (char) 65;
				break;
			case 2:
				c = (char) 20;
				break;
			case 3:
				c = (char) 121;
				break;
			default:
				c = (char) 119;
			}

			content[ i ] = (char) ( content[ i ] ^ c );
		}
		return new String( content );
	}
}
