/*
 * Opens a zipped archive. The user picks a file, and loadFile parses an XML entry from the zip and
 * checks the root name and its preview, size and version attributes. It then either reloads into
 * the current project or closes the current document and builds a new project. Finally it starts a
 * progress session and an ArchiveLoadTask on a background thread. When the task finishes,
 * onComplete reads the reload flag and target session from the task's properties and inserts the
 * loaded pages.
 */
package renvelia.command;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.component.SizeDialog;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.document.ScreenshotProject;
import renvelia.util.AppUtils;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;
import renvelia.view.PageView;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import qarbon.common.resources.Crypto;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

public class OpenFileCommand extends DocumentCommand implements TaskListener {
		
	public static OpenFileCommand instance = new OpenFileCommand(decode9(""));
	
	private static final String dialogTitle = Crypto.getInstance().decrypt(decode9(""));
	
	private static final String filterDescription = Crypto.getInstance().decrypt(decode9(""));
	
	private static final String confirmMessage = Crypto.getInstance().decrypt(decode9(""));
	
	private static final String fileMissingMessage = Crypto.getInstance().decrypt(decode9(""));
	
	private static final String defaultErrorMessage = Crypto.getInstance().decrypt(decode9(""));

	private static final String sessionName = Crypto.getInstance().decrypt(decode9(""));
	
	/**
	 * Created lazily on the first actionPerformed and reused afterwards, so later opens keep its
	 * filter and directory.
	 */
	protected StyledFileChooser fileChooser;
	
	public OpenFileCommand(String id) {
		super(id);
	}

	public void actionPerformed(ActionEvent event) {
		if (fileChooser == null) {
			fileChooser = createFileChooser();
		}
		int state = fileChooser.chooseToOpen(QMainApp.getMainFrame());
		if (state == JFileChooser.APPROVE_OPTION) {
			loadFile(fileChooser.getSelectedFile());
		}
	}
		
	
	/**
	 * Any exception is caught. A LoadException's message is shown as is, and anything else shows
	 * the default message. The ZipFile is not closed here; it is handed to ArchiveLoadTask
	 * together with the parsed root.
	 */
	public void loadFile(File file) {	
		try {		
			if (!file.exists()) {
				throw new LoadException(fileMissingMessage);
			}
			ZipFile zip = new ZipFile(file);
			ZipEntry entry = AppUtils.findEntry(zip, decode9(""));
			InputStream is = zip.getInputStream(entry);
			SAXBuilder builder = new SAXBuilder(false);
			// external entities are never resolved while reading the archive
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(is);
			is.close();
			// A preview file may omit the size attribute. Its size is asked for later through
			// SizeDialog.
			boolean bPreview = false;
			Element root = doc.getRootElement();
			if (root == null || !root.getName().equals(decode9(""))) {
				throw new LoadException(decode9(""));
			}
			String preview = root.getAttributeValue(decode9(""));
			if (preview != null && preview.equalsIgnoreCase(decode9(""))) {
				bPreview = true;
			} 
			Dimension size = null;
			if (!bPreview) {
				String str = root.getAttributeValue(decode9(""));
				if (str == null) {
					throw new LoadException(decode9(""));
				}
				size = parseDimension(str);
			}
			
			String version = root.getAttributeValue(decode9(""));
			if (version == null) {
				throw new LoadException(decode9(""));
			}
			// With a session open, the user is asked only for a preview file or when the sizes
			// match. Yes (0) reloads into the current project, and cancel aborts. No, a closed
			// dialog, or differing sizes all close the current document first. That close may
			// prompt to save, and a false return from runIfEnabled aborts the load.
			EditSession currentSession = QMainApp.getMainFrame().getCurrentDocument();
			boolean bReloadAll = false;
			if (currentSession != null) {
				Document3 doc1 = currentSession.getDocument();
				if (bPreview || doc1.getSize().equals(size)) {
					int state = JOptionPane.showConfirmDialog(QMainApp.getMainFrame(),
							confirmMessage, dialogTitle, 
							JOptionPane.YES_NO_CANCEL_OPTION); 
					if (state == JOptionPane.CANCEL_OPTION) {
						return;
					}
					bReloadAll = (state==0);
				}
				if (!bReloadAll && !CloseDocumentCommand.instance.runIfEnabled(null)) {
					return;
				}
			}
			// For a new project, size is always non-null by this point: it comes from SizeDialog
			// for previews and from parseDimension otherwise. newDocument needs it.
			ScreenshotProject project = null;
			if (bReloadAll) {
				project = currentSession.getProject();
			} else {
				if (bPreview) {
					SizeDialog sd = new SizeDialog(QMainApp.getMainFrame());
					if (!sd.showDialog()) {
						return;
					}
					size = sd.getChosenSize();
				}
				project = newDocument(size);
				currentSession = (EditSession) project.getSession();
			}
			
			// onComplete expects a Boolean reload flag and the target EditSession among the task's
			// properties. Both are stored before the listener is added and the session is started.
			ProgressBar session = QMainApp.newSession(sessionName);
			session.getProperties().put(decode9(""),new Boolean(bReloadAll));
			session.getProperties().put(decode9(""),currentSession);
			session.addListener(this);
			session.start();
			ArchiveLoadTask task = new ArchiveLoadTask(file,zip,project,root,session);
			// Loading runs on its own thread, so loadFile returns as soon as it is started and
			// results arrive through onComplete.
			Thread taskThread = new Thread(task);
			taskThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			String error = defaultErrorMessage;
			if (e instanceof LoadException) {
				error = e.getMessage();
			}
			JOptionPane.showMessageDialog(QMainApp.getMainFrame(), error, 
					Crypto.getInstance().decrypt(decode9("")), 
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The first two tokens become width and height. Any failure becomes a LoadException carrying
	 * the raw value, whether a second nextToken with no token left (NoSuchElementException) or a
	 * non-numeric token (NumberFormatException).
	 */
	private Dimension parseDimension(String value) throws LoadException {
		try {
			StringTokenizer tokenizer = new StringTokenizer(value, "");
			String str1 = tokenizer.nextToken();
			String str2 = tokenizer.nextToken();
			return new Dimension(Integer.parseInt(str1), 
						Integer.parseInt(str2));
		} catch (Exception e) {					
		}
		throw new LoadException(decode9("") + value);
	}
	
    
    /**
     * Accepts files only, through a single extension filter with the accept-all filter switched
     * off. It starts in the remembered work directory when one is set.
     */
    private StyledFileChooser createFileChooser() {
    	FileTypeView view = new FileTypeView();
    	ExtensionFileFilter filter = new ExtensionFileFilter(view);
    	filter.addExtension(decode9(""));
    	filter.setDescription(filterDescription);
        StyledFileChooser chooser = new StyledFileChooser(dialogTitle);
        chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(filter);
		chooser.setFileView(view);
		if (QMainApp.getInstance().getWorkDirectory() != null) {
			chooser.setCurrentDirectory(QMainApp.getInstance().getWorkDirectory());
		}
		return chooser;
	}
		
		
	/**
	 * Registers the new project with the factory, sizes its document and marks the session
	 * unmodified, so a freshly created project does not count as dirty.
	 */
	private ScreenshotProject newDocument(Dimension size) {
		ProjectFactory factory = ProjectFactory.getInstance();
		ScreenshotProject project = factory.createProject();
    	factory.addProject(project);
    	EditSession session = (EditSession) project.getSession();
    	Document3 doc = session.getDocument();
    	doc.setWidth(size.width);
		doc.setHeight(size.height);	
    	doc.update();
    	session.markUnmodified();
		return project;
	}
	
	
	public void onStart(Task task) {
	}
	
	
	/**
	 * Does nothing when cancelled. A non-null result is a Vector of pages. It is inserted at the
	 * current PageView index when replacing, otherwise at index 0, and the session is then added
	 * to the frame. The replace flag is unboxed, so it must be present. When the result is null,
	 * or quiet is non-zero, an error dialog shows a message read from the task's properties.
	 */
	public void onComplete(Task task) {
		if (task.getSession().isCancelled()) {
			return;
		}
		if (task.getResult()!=null) {
			Vector pages = (Vector) task.getResult();
			Boolean replace = (Boolean) task.getProperty(decode9(""));
			EditSession session = (EditSession) task.getProperty(decode9(""));
			int pageIndex = 0;
			if (replace) {
				PageView view = (PageView) QMainApp.getMainFrame().getCurrentView();
				pageIndex = view.getCurrentIndex();
			}
	    	session.insertPages(
	    		 session.getRoot(), 
	    		 pages, pageIndex);
	    	session.fireUpdated();    		
	    	if (!replace) {
	    		QMainApp.getMainFrame().addDocument(session);
	    	}
			if(DocumentCommand.quiet==0)return;
		}
		String s = (String) task.getProperty(decode9(""));
		JOptionPane.showMessageDialog(QMainApp.getMainFrame(), s,
				Crypto.getInstance().decrypt(decode9("")), JOptionPane.ERROR_MESSAGE);
	}
	
	
	/**
	 * Lets other classes in this package reuse the generic failure text.
	 */
	static String getDefaultErrorMessage() {
		return defaultErrorMessage;
	}

// Decodes an obfuscated string literal.
private static String decode9(String input) {
char array[] = input.toCharArray();
// Five-key XOR keyed on index mod 5. For example, index 9 gives 9 % 5 = 4, which uses the last
// key.
for(int i=0;i<array.length;i++) {
char decoded;
switch (i%5) {
case 0:
decoded = (char) (array[i]^'3');
break;
case 1:
decoded = (char) (array[i]^'k');
break;
case 2:
decoded = (char) (array[i]^'X');
break;
case 3:
decoded = (char) (array[i]^'\u007f');
break;
default:
decoded = (char) (array[i]^'^');
break;
}
array[i]=decoded;
}
return new String(array);
}
}
