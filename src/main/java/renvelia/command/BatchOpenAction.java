/*
 * Imports pages of other projects. A modal dialog picks the items, then a progress session with a
 * RefreshListener is started. An ImportThread gets the items, the current page index and the
 * session. rememberDirectory stores the chooser's directory and opens the chosen project file.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

import renvelia.QMainApp;
import renvelia.component.FileSelectDialog;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.DocumentStoreFactory;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.ProgressBar;

/**
 * Imports pages of another project, chosen in a {@link FileSelectDialog},
 * into the open project after the current page ({@link ImportThread}).
 */
public class BatchOpenAction extends BaseCommand {

	public static BatchOpenAction INSTANCE2 = new BatchOpenAction("");

	/** The session the pages are imported into. */
	EditSession documentState;

	private BatchOpenAction(String name) {
		super(name);
	}

	/**
	 * Does nothing when the command is disabled, the dialog is cancelled or no items are chosen.
	 * Otherwise it returns at once while the import runs on its own thread.
	 */
	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		FileSelectDialog dialog = new FileSelectDialog(QMainApp.getMainFrame(), true);
		if (!dialog.showModal()) {
			return;
		}
		Vector items = dialog.getSelectedItems();
		if (items.isEmpty()) {
			return;
		}
		// Captured before the thread starts, so pages go into the document that was open when the
		// command ran.
		documentState = QMainApp.getMainFrame().getDocument();
		ProgressBar session = QMainApp.newSession("");
		session.addListener(new RefreshListener(this, null));
		session.start();
		new ImportThread(this, items, QMainApp.getMainFrame().getModel().getCurrentIndex(), session).start();
	}

	/**
	 * Keeps the chooser's directory as the work directory and reads the
	 * chosen project; null if it cannot be read.
	 */
	public EditSession rememberDirectory(JFileChooser chooser) {
		// The directory is stored even when the file then fails to open.
		QMainApp.getInstance().setWorkDirectory(chooser.getCurrentDirectory());
		File file = chooser.getSelectedFile();
		try {
			DocumentStore project = DocumentStoreFactory.open(file, ProjectFactory.getInstance());
			return project == null ? null : (EditSession) project.getContent();
		} catch (Exception e) {
			// Any failure is reported to the exception manager and turned into a null result.
			QExceptionManager.getInstance().handle(e);
			return null;
		}
	}

	public boolean isAvailable() {
		return hasDocument();
	}
}
