/*
 * Opens a project file. execute shows a reused file chooser and passes the chosen path to
 * openFile. openFile starts a progress session, reads the file on a new thread and hands the
 * result to the session, whose LoadResultListener shows the project. showDocument records the
 * session and opens it in the main frame.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import renvelia.QMainApp;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.util.StyledFileChooser;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.DocumentStoreFactory;
import qarbon.common.util.ProgressBar;

/**
 * Opens a project file chosen in a file dialog. The file is read in the
 * background; {@link LoadResultListener} shows the project once it is read.
 */
public class OpenFileAction extends DocumentCommand {

	private static Logger log = LogManager.getLogger(OpenFileAction.class);

	public static OpenFileAction INSTANCE = new OpenFileAction("");

	/** The session of the project read last. */
	EditSession document;

	private StyledFileChooser fileChooser;

	private OpenFileAction(String id) {
		super(id);
	}

	public static Logger getLogger() {
		return log;
	}

	/**
	 * Asks to save the open document if it is modified, then runs the command
	 * (if any); false if the user cancelled.
	 */
	public static boolean checkAccess(DocumentCommand command) {
		return confirmAndRun(command);
	}

	public void actionPerformed(ActionEvent event) {
		if (isEnabled()) {
			run();
		}
	}

	/**
	 * The chooser is created on first use and kept, so it opens in the last directory.
	 */
	public void execute() {
		if (fileChooser == null) {
			fileChooser = createEditor("");
		}
		if (fileChooser.chooseToOpen(QMainApp.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			rememberDirectory(fileChooser);
			openFile(fileChooser.getSelectedFile().getAbsolutePath(), true);
		}
	}

	/**
	 * Reads the project file in the background and shows it; remember puts
	 * the file on the recent files list.
	 */
	public void openFile(String path, boolean remember) {
		final File file = new File(path);
		// The listener is attached and the session started before the reading thread begins, so
		// the result can't arrive before anyone listens.
		final ProgressBar session = QMainApp.newSession("");
		session.addListener(new LoadResultListener(this, null));
		session.start();
		QMainApp.getMainFrame().showWaitCursor();
		new Thread(() -> {
			DocumentStore project = null;
			try {
				project = DocumentStoreFactory.open(file, ProjectFactory.getInstance(), session);
			} catch (IOException e) {
				log.error(e);
			} finally {
				// Runs on success and failure alike, so the session always gets a result: null
				// when the file could not be read.
				session.setResult(project);
			}
		}).start();
		// The path goes on the recent list right away, before the read finishes and whether or not
		// it succeeds.
		if (remember) {
			QMainApp.getMainFrame().addRecentFile(path, true);
		}
	}

	public void open(EditSession session) {
		showDocument(session);
	}

	/**
	 * The field keeps the session shown last.
	 */
	public void showDocument(EditSession session) {
		document = session;
		QMainApp.getMainFrame().openDocument(session);
	}
}
