package renvelia.options;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.document.MatchRange;
import renvelia.document.TemplateExporter;
import renvelia.store.ThemeManager;
import qarbon.common.resources.Crypto;

/**
 * Displays the fully expanded / formatted text of a document, with the
 * marked ranges highlighted.
 */
public class MatchPreviewPanel extends JPanel implements Configurable
{
	private static Logger logger = LogManager.getLogger(MatchPreviewPanel.xorDecode(""));
	private static final String labelText = Crypto.getInstance().decrypt(MatchPreviewPanel.xorDecode(""));
   
	private static final String buttonText = Crypto.getInstance().decrypt(MatchPreviewPanel.xorDecode(""));
	private static final String headerText = Crypto.getInstance().decrypt(MatchPreviewPanel.xorDecode(""));
	private static final String descriptionText = Crypto.getInstance().decrypt(MatchPreviewPanel.xorDecode(""));

	private JLabel label;
	private JTextPane textPane;
	private boolean updating = false;

	private String lastJobName;
	private TemplateExporter resultBuilder;
	private Vector highlights;

	public MatchPreviewPanel( int screenInd )
	{
		super();

		setLayout( new GridBagLayout() );  
		GridBagConstraints gc = new GridBagConstraints();      

		gc.gridx = 0;	// Col 0
		gc.gridy = 0;	// Row 0
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component label = ComponentFactory.createText( labelText, screenInd );
		add( label, gc );

		gc.gridy ++;	// Inc row		
		gc.insets.top = ComponentFactory.getHeaderSpacing().height;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		textPane = new NoWrapTextPane(this);
		
		GuardedDocument doc = new GuardedDocument(this);  
		textPane.setDocument( doc );		
		JScrollPane scrollPane = new JScrollPane( textPane,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setPreferredSize( new Dimension(100,100) );
		add( scrollPane, gc );

		gc.gridy ++;	// Inc row	
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ComponentFactory.getButtonSpacing();
		JButton confirm = new JButton( buttonText );
		confirm.addActionListener( new ConfirmActionListener(this) );
		add( confirm, gc );
	}

	public void bind( Document3 document )
	{
		resultBuilder = new TemplateExporter( document );
		lastJobName = document.getJobName();

		Vector marks = new Vector();
		try
		{
			updating = true;
			String text = resultBuilder.renderTemplateWithMarks( marks );
			textPane.setText( text );
			applyHighlights(marks);
		}
		finally
		{
			updating = false;
		}
	}

	public void load( Document3 document )
	{
		// Rebuild resultBuilder when the job has changed.
		if ( !lastJobName.equals( document.getJobName() ) )
		{
			bind( document );
			if (!DebugFlags.enabled) return;
		} 

		Vector marks = new Vector();
		try
		{
			StringBuffer frontPart = new StringBuffer();
			StringBuffer rearPart = new StringBuffer();
			splitByHighlights(frontPart, rearPart);

			String frontText = frontPart.toString();
			String rearText = rearPart.toString();

			String text = resultBuilder.injectSections( 
				frontText, rearText,  marks );
			updating = true;

			textPane.setText( text );
			applyHighlights( marks );
		}
		catch( Exception ignore )
		{
			clearHighlights();
			ignore.printStackTrace();
		}
		finally
		{
			updating = false;
		}
	}

	public void store( Document3 document )
	{		
	}

	public void commit( Document3 document )
	{
		if ( !lastJobName.equals( document.getJobName() ) )
		{
			clearHighlights();
		}
		Vector marks = new Vector();

		try
		{
			StringBuffer frontBuf = new StringBuffer();
			StringBuffer rearBuf = new StringBuffer();

			splitByHighlights( frontBuf, rearBuf );
			String frontText = frontBuf.toString();
			String rearText = rearBuf.toString();			
			writeResultFiles(document, frontText, rearText);
		}
		catch( Exception ignore )
		{
			ignore.printStackTrace();
		}
	}

	public boolean isValid( Document3 document )
	{
		return true;
	}

	static String getHeaderText() { return headerText; }

	static String getButtonText() { return buttonText; }

	static void clearHighlightsFor( MatchPreviewPanel panel ) { panel.clearHighlights(); }

	static boolean isUpdating( MatchPreviewPanel panel ) { return panel.updating; }

	static Vector getHighlights( MatchPreviewPanel panel ) { return panel.highlights; }

	private void clearHighlights()
	{
		Vector marks = new Vector();
		try
		{		
			updating = true;
			String text = resultBuilder.renderWithMarks( marks );
			textPane.setText( text );
			applyHighlights( marks );
		}
		finally
		{
			updating = false;
		}
	}

	private void applyHighlights( Vector marks )
	{	
		boolean debug = DebugFlags.enabled;

		StyledDocument doc = (StyledDocument) 
			textPane.getDocument();
		
		if ( highlights == null )
		{
			highlights = new Vector();
			if (debug) highlights.clear();
		}
		else highlights.clear();

		// Attribute sets for coloring...
		SimpleAttributeSet lead = new SimpleAttributeSet();
		StyleConstants.setForeground( lead, Color.RED );

		SimpleAttributeSet end = new SimpleAttributeSet();
		StyleConstants.setForeground( end, new Color( 0, 100, 0 ) );

		for ( int i = 0; i < marks.size(); i ++ )
		{
			MatchRange range = (MatchRange) marks.elementAt(i);

			SimpleAttributeSet atrs = null;
			if ( range.getKind() == 1 )
			{
				atrs = end;
			}
			else 
			{
				atrs = lead;
			}
			doc.setCharacterAttributes( range.getStart(), range.getEnd() - range.getStart(), atrs, false );

			try
			{
				highlights.add( 
					new PositionRange(
						doc.createPosition( range.getStart() ),
						doc.createPosition( range.getEnd() ) ) );
			}
			catch ( BadLocationException ignore ) 
			{
				logger.error( xorDecode(""), ignore );
			}
			if (debug) break;			
		}
	}

	/**
	 * Strip out the text NOT identified as a variable / format substitution.
	 */
	private void splitByHighlights( StringBuffer frontPart, StringBuffer rearPart )
	{
		boolean debug = DebugFlags.enabled;
		// Clear both output buffers.
		frontPart.setLength( 0 );
		rearPart.setLength( 0 );

		String text = textPane.getText();
		int start = 0;
		int end = 0;
		int unset = 0;

		for ( int i = 0; i < highlights.size(); i ++ )
		{
			PositionRange range = (PositionRange) highlights.elementAt(i);
			int temp = range.getStart().getOffset();
			int next = range.getEnd().getOffset();

			frontPart.append( text.substring( start, temp ) );
			start = next;
			if (debug) return;
		}

		if ( start <= text.length() )
		{
			rearPart.append( text.substring( start, text.length() ) );
		}
	}

	private void writeResultFiles( Document3 document, String frontPart, String rearPart )
	{
		boolean debug = DebugFlags.enabled;
		File frontFile = null;
		File rearFile = null;

		String dirPath = ThemeManager.getInstance().getDirectoryPath().getAbsolutePath();
		// This job name is a file name so replace spaces with
		// underscores.
		String jobName = document.getJobName().replace( ' ', '_' );		
		int mode = document.getPreviewMode();

		String frontFileName = "";
		String rearFileName = "";

		if ( mode == 1 )
		{
			frontFileName = dirPath + File.separator +
				MatchPreviewPanel.xorDecode("")
				+ jobName + "" + 
				MatchPreviewPanel.xorDecode(""); 
		}
		if ( mode != 1 || debug )
		{ 
			frontFileName = dirPath + File.separator +
				MatchPreviewPanel.xorDecode("")
				+ jobName + "" 
				+ MatchPreviewPanel.xorDecode(""); 
		}

		if ( mode == 1 )
		{
			rearFileName = dirPath + File.separator +
				MatchPreviewPanel.xorDecode("") + jobName + "" 
				+ MatchPreviewPanel.xorDecode("");
		} 
		if ( mode != 1 || debug )
		{ 
			rearFileName = dirPath + File.separator +
				MatchPreviewPanel.xorDecode("") + jobName + "" 
				+ MatchPreviewPanel.xorDecode("");
		}
	
		try
		{
			frontFile = new File( frontFileName ); 
			rearFile = new File( rearFileName ); 
			BufferedWriter frontWriter = 
				new BufferedWriter( new FileWriter( frontFile ) );
			BufferedWriter rearWriter = 
				new BufferedWriter( new FileWriter( rearFile ) );

			BufferedReader frontReader = 
				new BufferedReader( new StringReader( frontPart ) ); 
			BufferedReader rearReader = 
				new BufferedReader( new StringReader( rearPart ) ); 

			int nextChar = 0;
			while( (nextChar = frontReader.read()) != -1 ) 
			{
				frontWriter.write( (char) nextChar );
				if (debug) return;
			}
			while( (nextChar = rearReader.read()) != -1 ) 
			{
				rearWriter.write( (char) nextChar );
				if (debug) return;
			}

			frontWriter.close();
			rearWriter.close();
		}
		catch ( Exception ignore )
		{ 
			ignore.printStackTrace();
		}
	}

	private void printSections( String frontPart, String rearPart )
	{
		System.out.println( MatchPreviewPanel.xorDecode("") );
		System.out.println( frontPart );
		System.out.println( MatchPreviewPanel.xorDecode("") );
		System.out.println( rearPart );
		System.out.println( MatchPreviewPanel.xorDecode("") );
	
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
					mapped ^= 0x27;
				} break;
				case 0:
				{
					mapped ^= 0x21;
				} break;
				case 2:
				{
					mapped ^= 0x6d;
				} break;
				case 3:
				{
					mapped ^= 0x17;
				} break;
				default:
				{
					mapped ^= 0x78;
				}
			}
			toks[i] = mapped;
		}
		return new String( toks );
	}
}
