/*
 * Builds the single registry that creates screenshot projects and wires in the codecs that read
 * and write them. initialize makes one shared CipherStreams key from a decoded string, gives it to
 * a DocumentLoader, registers that loader plus zip and directory codecs with CodecRegistry, and
 * creates the instance if none exists. getInstance calls initialize lazily, so callers normally go
 * through it first. Each call of initialize builds and registers new codec objects; only creation
 * of the instance is guarded. The same key is later handed to the DocumentWriter that
 * getProjectFactory returns.
 */
package renvelia.document;

import java.io.File;

import renvelia.QMainApp;
import renvelia.screenshot.QScreenshotProjectDecoder;

import qarbon.common.resources.Crypto;
import qarbon.common.document.CodecRegistry;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.ProgressBar;

/**
 * Creates projects and registers the project codecs.
 */
public class ProjectFactory extends qarbon.common.document.ResourceRegistry {

	private static final boolean DEBUG = true;

	/**
	 * Created on first use by getProjectFactory with whatever encodedKey holds at that moment;
	 * initialize, reached through getInstance, sets the key first.
	 */
	protected renvelia.imagecache.DocumentWriter projectFactoryImpl;

	private static CipherStreams encodedKey;

	public static void initialize() {

		encodedKey = new CipherStreams( xorDecode("").getBytes() );
		
		renvelia.imagecache.DocumentLoader loader = new renvelia.imagecache.DocumentLoader( encodedKey );

		renvelia.imagecache.ZipProjectCodec zipCodec = new renvelia.imagecache.ZipProjectCodec();

		renvelia.imagecache.DirectoryProjectCodec dirCodec = new renvelia.imagecache.DirectoryProjectCodec();
		
		if ( instance == null ) {
			instance = new ProjectFactory();
		}

		CodecRegistry.register( loader );
		CodecRegistry.register( zipCodec );
		CodecRegistry.register( dirCodec );
		
	}

	public static ProjectFactory getInstance() {
		if ( instance == null ) {
			initialize();
		}
		return (ProjectFactory) instance;
	}

	public static EditSession createModel( Document3 projectModel ) {
		return new EditSession( projectModel );
	}

	public qarbon.common.document.DocumentStore createProject( File file, qarbon.common.document.ResourceLoader loader ) {
		return new ScreenshotProject( this, file, loader );
	}

	/**
	 * Marks the new project as pending save, so it counts as unsaved until a successful load or an
	 * explicit reset.
	 */
	public static ScreenshotProject createProject(){
		ScreenshotProject project = (ScreenshotProject) getInstance().newProject();		
		project.setPendingSave( true );
		return project;
	}
	
	public qarbon.common.document.DocumentFormat getProjectFactory() {
		if ( projectFactoryImpl == null )
			projectFactoryImpl = new renvelia.imagecache.DocumentWriter( encodedKey );
		return projectFactoryImpl;
	}

	public qarbon.common.document.DocumentStore newProject() {
		return newProject( (qarbon.common.document.ResourceLoader)null );
	}

	/**
	 * Creates a new project with an empty model.
	 *
	 * @param loader
	 * @return  Project created
	 */
	public qarbon.common.document.DocumentStore newProject( qarbon.common.document.ResourceLoader loader ) {
		// A null loader is replaced by a fresh ResourceLoader, so the project always has one.
		if ( loader == null )
			loader = new qarbon.common.document.ResourceLoader( null );

		ScreenshotProject document = new ScreenshotProject( this, null, loader );
		EditSession editSession = new EditSession();
		Document3 file = new Document3();
		// The session is tied to both the project and the empty model before loadModel, which
		// receives an EditSession and stores it directly before writing the project XML.
		editSession.attach( document, file );
		document.loadModel( editSession );
		return document;
	}

	public ProgressBar findDuplicateView( qarbon.common.document.DocumentStore doc ) {

		ProgressBar view = null;

		//	Retrieve the decoder for an existing document
		qarbon.common.document.DocumentDecoder documentDecoder = doc.getDecoder();

		// A new session is returned only when the document has a decoder whose format name
		// differs, ignoring case, from the writer's and that decoder is not a
		// QScreenshotProjectDecoder; a missing decoder or a matching format gives null.
		if ( documentDecoder != null && !getProjectFactory().getFormatName().equalsIgnoreCase( documentDecoder.getFormatName() ) ) {
			if ( !( documentDecoder instanceof QScreenshotProjectDecoder ) ) {
				view = QMainApp.newSession( Crypto.getInstance().decrypt( xorDecode("") ) );
			}
		}
		return view;
	}

	public ProgressBar getDefaultView(){
		return QMainApp.newSession( Crypto.getInstance().decrypt( xorDecode("") ) );
	}
	
	/**
	 * Each character is XORed with one of five constants picked by its index mod 5; for example,
	 * index 7 uses the case 2 constant. Applying the method twice gives back the input, since XOR
	 * undoes itself.
	 */
	private static String xorDecode(String str){
		char[] c = str.toCharArray();
		for(int i = 0, l = c.length; i < l; i++){
			switch(i % 5){
				case 0:
					c[i] ^= 30;
					break;
				case 1:
					c[i] ^= 118;
					break;
				case 2:
					c[i] ^= 101;
					break;
				case 3:
					c[i] ^= 14;
					break;
				default:
					c[i] ^= 8;
					break;
			}
		}
		return new String(c);
	}

}
