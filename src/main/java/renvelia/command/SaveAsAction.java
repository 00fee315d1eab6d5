/*
 * Saves the open project under a new file. A reused chooser proposes the project's name, and the
 * chosen directory is remembered. The file and the event go onto a progress session that a
 * SaveDocumentThread gets together with the document.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import renvelia.QMainApp;
import renvelia.document.EditSession;
import renvelia.util.StyledFileChooser;

import qarbon.common.util.ProgressBar;

/**
 * Saves the open project to a file chosen in a file dialog, in the background
 * ({@link SaveDocumentThread}); {@link SaveAsResultListener} reports the result.
 */
public class SaveAsAction extends DocumentCommand {

	public static SaveAsAction INSTANCE = new SaveAsAction("");

	private StyledFileChooser fileChooser;

	private SaveAsAction(String id) {
		super(id);
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		EditSession document = QMainApp.getMainFrame().getDocument();
		// Created once and kept, so the chooser opens in the last directory.
		if (fileChooser == null) {
			fileChooser = createEditor("");
		}
		// Any result other than approval leaves everything unchanged.
		if (fileChooser.chooseToSave(QMainApp.getMainFrame(), document.getProject().getName(), null)
				!= JFileChooser.APPROVE_OPTION) {
			return;
		}
		rememberDirectory(fileChooser);
		File file = fileChooser.getSelectedFile();
		ProgressBar session = QMainApp.newSession("");
		session.getProperties().put("", file);
		session.getProperties().put("", event);
		session.addListener(new SaveAsResultListener(this, null));
		new SaveDocumentThread(this, document, file, session).start();
	}

	public boolean isAvailable() {
		return hasDocument();
	}
}
