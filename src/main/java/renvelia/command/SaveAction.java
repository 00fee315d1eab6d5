/*
 * Saves the open project. A new document is handed to SaveAsAction with the same event. Otherwise
 * a progress session is built that carries whether the project has a codec, the project itself and
 * the event. A SaveThread gets the session and the document, and a SaveResultCallback listens for
 * the result.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.document.EditSession;
import renvelia.document.ScreenshotProject;

import qarbon.common.util.ProgressBar;

/**
 * Saves the open project to its file in the background
 * ({@link SaveThread}); a project that has no file yet goes to
 * {@link SaveAsAction}. {@link SaveResultCallback} reports the result.
 */
public class SaveAction extends DocumentCommand {

	public static SaveAction INSTANCE3 = new SaveAction("");

	/**
	 * A second name for the same instance, so both fields refer to one command.
	 */
	public static SaveAction SAVE = INSTANCE3;

	private SaveAction(String id) {
		super(id);
	}

	/**
	 * Asks to save the open document if it is modified, then runs the command
	 * (if any); false if the user cancelled.
	 */
	public static boolean perform(DocumentCommand command) {
		return confirmAndRun(command);
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		EditSession document = QMainApp.getMainFrame().getDocument();
		ScreenshotProject project = document.getProject();
		// A new document has no file yet, so SaveAsAction chooses one using the same event.
		if (document.isNew()) {
			SaveAsAction.INSTANCE.actionPerformed(event);
			return;
		}
		ProgressBar session = QMainApp.newSession("");
		session.getProperties().put("", Boolean.valueOf(project.getCodec() != null));
		session.getProperties().put("", project);
		session.getProperties().put("", event);
		session.setListener(new SaveResultCallback(this, null));
		new SaveThread(this, document, session).start();
	}

	public boolean isAvailable() {
		return hasDocument();
	}
}
