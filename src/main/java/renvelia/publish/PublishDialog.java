/*
 * Single-button dialog that hosts a PublishProgressPage and reacts to publish events. Showing it
 * queues a PublishRunnable on the event thread, and confirming closes it only when the page
 * reports that it is ready. A state-0 event confirms; a state-2, phase-1 event confirms and then
 * opens the current document's output file.
 */
package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.component.SingleButtonDialog;
import renvelia.document.DocumentController;
import renvelia.document.ScreenshotProject;
import qarbon.common.system.UrlHandler;

public class PublishDialog extends SingleButtonDialog implements PublishListener
{
	private static final String TITLE = qarbon.common.resources.Crypto.getInstance().getMessage( decode( "" ) );
	private PublishProgressPage contentPanel;

	public PublishDialog( Dialog owner, boolean modal )
	{
		super( owner, TITLE, modal );
	}
	
	public PublishDialog( Frame owner, boolean modal )
	{
		super( owner, TITLE, modal );
	}

	@Override
	protected JComponent createContent()
	{
		contentPanel = new PublishProgressPage( this );
		return contentPanel;
	}

	@Override
	protected Insets getPanelInsets()
	{
		return new Insets( 0, 0, 10, 0 );
	}

	@Override
	public void confirm()
	{
		// If startIfReady returns false, the dialog stays open.
		if ( contentPanel.startIfReady() )
			super.confirm();
	}

	public void onPublished( PublishEvent event )
	{
		// With fallThrough false, a state-0 event returns after confirming; otherwise the state-2
		// check below also runs.
		if ( event.getState() == 0 )
		{
			confirm();
			if (!PublishItem.fallThrough) return;
			
		}
		if ( event.getState() == 2 &&
				event.getPhase() == 1 )
		{
			confirm();

			// open the project's output file
			DocumentController doc = QMainApp.getMainFrame().getCurrentDocument();
			if ( doc != null )
			{
				ScreenshotProject proj = doc.getSelectionModel();
				if ( proj != null )
				{
					// Any failure while building the URL or opening it is swallowed, so publishing
					// still ends quietly.
					try
					{
						URL outputUrl = proj.getOutputFile().toURL();
						UrlHandler.getInstance().open( outputUrl );
					}
					catch ( Exception e )
					{
						// don't show any error message here
					}
				}
			}
		}
	}

	public void actionPerformed( ActionEvent event )
	{
		if ( event.getSource() == getOkButton() )
		{
			confirm();
		}
	}

	@Override
	public void setVisible( boolean visible )
	{
		if ( visible )
		{
			// The runnable is queued before super.setVisible; for a modal dialog that call blocks,
			// so the runnable runs on the event thread while the dialog is showing.
			SwingUtilities.invokeLater( new PublishRunnable( this ) );
		}
		super.setVisible( visible );
	}

	static PublishProgressPage getContentPanel( PublishDialog dialog )
	{
		// Gives same-package code the content page, which is null until createContent has run.
		return dialog.contentPanel;
	}

	private static String decode( String data )
	{
		char[] chars = data.toCharArray();
		for ( int i = 0, len = chars.length; i < len; i++ )
			chars[ i ] ^= ( i % 5 == 0 ) ? 0x5c : ( i % 5 == 1 ) ? 0x60 : ( i % 5 == 2 ) ? 0x15 : ( i % 5 == 3 ) ? 0x2
					: 0x60;
		return new String( chars );
	}
}
