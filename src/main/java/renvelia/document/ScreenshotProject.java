package renvelia.document;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import renvelia.util.AppUtils;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;
import qarbon.common.event.EventBus;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.io.FileUtils;
import qarbon.common.io.ImageReader;
import qarbon.common.system.UrlHandler;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlShapes;
import qarbon.common.xml.model.XmlHolder;

/**
 * Project document holding an edit session, its XML document and a work directory.
 */
public class ScreenshotProject extends qarbon.common.document.DocumentStore {

	private static Logger log = LogManager.getLogger( xorDecode("") );
	public static final String KEY_R = "";
	public static final String KEY_S = "";
	public static final String KEY_T = "";
	public static final String KEY_U = "";
	public static final String KEY_V = "";
	public static final String KEY_W = "";
	public static final String KEY_X = "";
	public static final String KEY_Y = "";
	public static final String KEY_Z = "";
	public static final String KEY_A = "";
	public static final String KEY_B = "";
	public static final String KEY_C = "";
	public static final String KEY_D = "";
	public static final String KEY_E = "";
	private static final String KEY_F = "";
	private boolean pendingSave;
	private EditSession model;
	protected HashSet registeredClasses;
	protected Document xmlDocument;
	protected File workDir;
	protected String dirName;

	
	/**
	 * Traverses up the model tree to find the Document containing the given node.
	 *
	 * @param node
	 * @return  The Document containing the given node,
	 *			or null if Document could not be found.
	 */
	public static qarbon.common.document.DocumentStore findDocument( ContainerNode node ) {
		if ( node == null )
			return null;
		if ( node instanceof Page ) {
			return ( (Page) node ).getContext();
		} else return findDocument( node.getParent() );
	}

	protected ScreenshotProject( qarbon.common.document.ResourceRegistry registry, File file, qarbon.common.document.ResourceLoader loader ) {
		super( registry, file, loader );
		if ( file == null )
			initModel();
	}

	protected ScreenshotProject( qarbon.common.document.ResourceRegistry registry ) {
		super( registry );
		initModel();		
	}

	public ScreenshotProject( qarbon.common.document.ResourceRegistry registry, EditSession editSession ) {
		super( registry );
		model = editSession;
		initModel();
	}

	/**
	 * Initializes the instance
	 */
	public void initModel() {
		name = defaultDirName();
		pendingSave = true;
	}

	//	@see "DocumentStore"
	public void loadModel( Object model3 ) {
		if ( model3 instanceof Document3 ) {
			Document3 doc = (Document3) model3;
			model = new EditSession();
			model.attach( this, doc );
			if ( ContainerNode.abortFlag ) {
				model = (EditSession) model3;
			}
		} else
			model = (EditSession) model3;

		try {
			writeXml();
		} catch ( Exception ex ) {
			log.warn( xorDecode("") );
			setXmlHolder( (XmlHolder) null );
		}
	}

	/**
	 * Sets the XML document for this project
	 *
	 * @param xmlDocument
	 */
	public void setXmlDocument( Document xmlDocument ) {
		this.xmlDocument = xmlDocument;
	}

	/**
	 * Retrieves the XML document for this project
	 *
	 * @return XML document representing the project.
	 */
	public Document getXmlDocument() {
		return xmlDocument;
	}

	/**
	 * Updates the XML document with the current settings from the model.
	 */
	public void writeXml() {
		XmlHolder documentHolder = getXmlHolder();
		super.writeXml();
		
		Element root = documentHolder.getRoot();
		Document3 document = getSettings();
		documentHolder.put( document.getHeader() );
		documentHolder.putChild( document.getPropertiesElement(), null );
		documentHolder.put( document.getOptions(), null );
		documentHolder.put( document.getDetails() );

		Namespace ns = Namespace.getNamespace( xorDecode("") , xorDecode("") );

		String width = XmlShapes.format( document.getWidth() );
		root.setAttribute( xorDecode(""), width, ns );
		String height = XmlShapes.format( document.getHeight() );
		root.setAttribute( xorDecode(""), height, ns );
		String scale = XmlShapes.format( document.getScale() );
		root.setAttribute( xorDecode(""), scale, ns );

		String version = Preferences.getInstance().getVersion();
		root.setAttribute( xorDecode(""), version, ns );

		//	Write out the project thumbnail image
		writeThumbnail( document, root );
	}

	private void writeThumbnail( Document3 document, Element root ) {
		BufferedImage thumbnail = null;
		final Namespace ns1 = Namespace.getNamespace( xorDecode(""), xorDecode("") );
		Element thumb = root.getChild( xorDecode(""), ns1 );
		if ( document.getThumbnail() != null ) {
			if ( thumb == null ) {
				thumb = new Element( xorDecode(""), ns1 );
				root.addContent( thumb );
			}
			thumbnail = ImageReader.read( document.getThumbnail() );
			try {
				NumberParser.writeImage( thumb, thumbnail );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Creates a copy of the project XML with some child elements removed.
	 *
	 * @return  Holder with a copy of the project's root element.
	 */
	public XmlHolder copyXmlForSave() {

		Element savedRoot = null;
		final Namespace ns = Namespace.getNamespace( xorDecode(""), xorDecode("") );

		Element root = getXmlHolder().getElement();
		if ( root != null )
			savedRoot = (Element) root.clone();

		XmlHolder xmlHolder = XmlHolder.create( savedRoot );
		xmlHolder.getRoot().removeChildren( xorDecode(""), ns );

		return xmlHolder;
	}
	
	public Document3 getSettings() {
		if ( model != null )
			return model.getProjectModel();
		else
			return null;
	}

	public Document3 getResource() { return getSettings(); }

	public Object getModel() {
		return model;
	}

	public void setPendingSave( boolean pending ) {
		this.pendingSave = pending;
	}

	/**
	 * Retrieves the default project name.
	 */
	public String defaultDirName() {
		final Crypto cypto = Crypto.getInstance();
		return cypto.decrypt( xorDecode("") );
	}

	
	/**
	 * Sets the project file, clearing any work directory and name which are unique
	 * to project instances.
	 * 
	 * @param file
	 * @return  Previous file, if any.
	 */
	public File setFile( File file ) {
		workDir = null;
		dirName = null;
		return super.setFile( file );
	}
	
	/**
	 * Retrieves a folder to write all data files which are specific to this project.
	 * @return
	 */
	public File getWorkDir() {
		if ( workDir == null ) {
			String appDataDirName = new StringBuffer().append( Preferences.getInstance().getString( xorDecode("") ) ).append(
					"" ).toString();
			workDir = new File( FileUtils.getTempDir(), new StringBuffer().append( appDataDirName ).append( File.separator ).append( getProjectName() ).toString() );
			if ( !workDir.exists() ) {
				workDir.mkdirs();
			}
			workDir.deleteOnExit();
		}
		return workDir;
	}

	/**
	 * Retrieves the directory file name for the current project.
	 *
	 * @return
	 */
	public String getDirName() {
		if ( dirName == null ) {
			dirName = getProjectName();
			dirName = dirName.replace( ' ', '_' );
			dirName = AppUtils.sanitizeFileName( dirName );
			if ( dirName.length() == 0 ) {
				dirName = Preferences.getInstance().getString( xorDecode("") );
				int id = EventBus.getInstance().getInt( xorDecode("") , 0);
				EventBus.getInstance().putInt( xorDecode("") , id + 1 );
				dirName = new StringBuffer().append( dirName ).append( id ).toString();
			}
		}
		return dirName;
	}

	public File getOutputFile() {
		if ( getSettings().isPackaged() )
			return new File( getWorkDir(), getDirName() + xorDecode("") + xorDecode("") );
		else
			return getPlainOutputFile();
	}

	public File getPlainOutputFile() {
		return new File( getWorkDir(), getDirName() + MovieExportTask.NAME_SEPARATOR + xorDecode("") + xorDecode("") );
	}

	public File getTemplateFile() {
		return getPlainOutputFile();
	}

	/**
	 * Opens the exported output in the browser.
	 */
	public void launch() {
		UrlHandler.getInstance().open( getOutputFile().toURI().toString() );
	}

	public qarbon.common.document.DocumentStore getResourceStore() {
		return this;
	}

	/**
	 * Retrieves the name of the project.
	 *
	 * @return  Name of project.
	 */
	public java.lang.String getProjectName() {
		return name;
	}

	public File getExistingFile() {
		File dir = getWorkDir();
		if ( dir != null && dir.exists() ) {
			return new File( dir, new StringBuffer().append( getProjectName() ).append( xorDecode("") ).toString() );
		}
		return null;
	}

	/**
	 * Zips the project work directory to the project file.
	 *
	 * @return  File that work directory was zipped to.
	 */
	public File zipWorkDir() {
		File outfile = getExistingFile();
		File in = getWorkDir();

		try {
			final ZipOutputStream out = new ZipOutputStream( new FileOutputStream( outfile ) );

			AppUtils.addToZip( out, new StringBuffer().append( in.getAbsolutePath() ).append( "" ).toString(), in );
			out.close();
		} catch ( Exception ex ) {
			QExceptionManager.getInstance().handle( ex );
		}

		return outfile;
	}

	public boolean isPendingSave() {
		return pendingSave;
	}

	
	public boolean loadFile( String filePath ) {
		return loadFile( filePath, (ProgressBar) null );
	}

	/**
	 * Loads the project from the given file path; clears the pending save flag on success.
	 *
	 * @param sourceFile
	 * @return
	 */
	public boolean loadFile( String sourceFile, ProgressBar view ) {

		boolean loaded = false;
		try {
			loaded = load( new File( sourceFile ), view );
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		if ( loaded )
			setPendingSave( false );
		
		return loaded;
	}

	/**
	 * Registers an auxiliary class with this project.
	 *
	 * @param aclass
	 */
	public void registerClass( Class aclass ) {
		if ( registeredClasses == null )
			registeredClasses = new HashSet();

		registeredClasses.add( aclass );
	}
	
	public Set getRegisteredClasses() { 
		return registeredClasses; 
	}
	
	public boolean hasRegisteredClasses() {
		return registeredClasses != null && !registeredClasses.isEmpty(); 		
	}

	/** True when the project can be compiled: the loader registered no element this edition cannot use. */
	public boolean hasErrors() { return !hasRegisteredClasses(); }

	private static String xorDecode(String str){
		char[] c = str.toCharArray();
		for(int i = 0, l = c.length; i < l; i++){
			switch(i % 5){
				case 0:
					c[i] ^= 55;
					break;
				case 1:
					c[i] ^= 102;
					break;
				case 2:
					c[i] ^= 30;
					break;
				case 3:
					c[i] ^= 87;
					break;
				default:
					c[i] ^= 74;
					break;
			}
		}
		return new String(c);
	}
	
}
