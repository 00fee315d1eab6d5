/*
 * Redo command tied to the main frame's document controller: it redoes when enabled, is available
 * only while that controller can redo, and recomputes its state whenever it is told of a document
 * event or a modification.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;
import renvelia.document.DocumentEventListener;
import renvelia.document.ProjectEvent;

/**
 * Redoes the last undone edit of the open document; the counterpart of
 * {@link UndoAction}.
 */
public class RedoAction extends BaseCommand implements DocumentEventListener {

	public static RedoAction INSTANCE = new RedoAction("");

	private RedoAction(String name) {
		super(name);
	}

	/**
	 * The isEnabled guard ensures a frame and controller exist before they are dereferenced below.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		QMainApp.getMainFrame().getDocument().redo();
	}

	/**
	 * Returns false with no frame or no controller, so the command stays disabled before a
	 * document exists.
	 */
	public boolean isAvailable() {
		AppContext mainFrame = QMainApp.getMainFrame();
		if (mainFrame == null) {
			return false;
		}
		DocumentController document = mainFrame.getDocument();
		return document != null && document.canRedo();
	}

	/**
	 * Every forwarded event triggers refreshState, which re-reads canRedo.
	 */
	public void notifyEvent(ProjectEvent event) {
		refreshState();
	}

	public void onProjectOpened(ProjectEvent event) {
	}

	public void onProjectClosed(ProjectEvent event) {
	}

	public void onProjectSaved(ProjectEvent event) {
	}

	/**
	 * Only modification events change redo availability; open, close, save and rename are ignored.
	 */
	public void onProjectModified(ProjectEvent event) {
		notifyEvent(event);
	}

	public void onProjectRenamed(ProjectEvent event) {
	}
}
