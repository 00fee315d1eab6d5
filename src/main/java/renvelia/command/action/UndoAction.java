/*
 * Undo command on the main frame's document controller. isAvailable both decides enablement and
 * renames the command: while undo is possible it takes the controller's getRedoLabel text,
 * otherwise a resource string looked up through Crypto. Document events are routed through the
 * older project* methods, and only changes refresh the state.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentEventListener;
import renvelia.document.DocumentController;
import renvelia.document.ProjectEvent;

public class UndoAction extends BaseCommand
		implements DocumentEventListener {

	/**
	 * Name and second constructor argument both pass through decode.
	 */
	public static UndoAction instance = new UndoAction(decode(""), decode(""));

	private UndoAction(String s, String s1) {
		super(s, s1);
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (!isEnabled())
			return;
		// Any exception from undo is swallowed, so a failed undo leaves no trace and the state is
		// not refreshed here.
		try {
			QMainApp.getMainFrame().getDocument().undo();
		} catch (Exception exception) {
			// failures are ignored
		}
	}

	/**
	 * Called whenever state is refreshed, so the displayed name follows every document change.
	 */
	public boolean isAvailable() {
		AppContext mainFrame = QMainApp.getMainFrame();
		if (mainFrame == null)
			return false;
		DocumentController pdfDocument = mainFrame.getDocument();
		if (pdfDocument == null)
			return false;
		// While guard in PageVisibilityAction is nonzero, the label from the controller is
		// replaced right away by the resource string.
		if (pdfDocument.canUndo()) {
			setName(pdfDocument.getRedoLabel());
			if (PageVisibilityAction.guard != 0)
				setName(qarbon.common.resources.Crypto.getInstance().getString(decode("")));
		} else {
			setName(qarbon.common.resources.Crypto.getInstance().getString(decode("")));
		}
		// The return value still follows canUndo, whatever name was set.
		return pdfDocument.canUndo();
	}

	public void projectChanged(ProjectEvent projectevent) {
		refreshState();
	}

	public void projectSaved(ProjectEvent projectevent) {
	}

	public void projectRenamed(ProjectEvent projectevent) {
	}

	public void projectClosed(ProjectEvent projectevent) {
	}

	public void projectOpened(ProjectEvent projectevent) {
	}

	/**
	 * notifyEvent and onProjectModified both land in projectChanged; the other callbacks reach
	 * empty methods.
	 */
	public void notifyEvent(ProjectEvent projectevent) { projectChanged(projectevent); }

	public void onProjectOpened(ProjectEvent projectevent) { projectOpened(projectevent); }

	public void onProjectClosed(ProjectEvent projectevent) { projectClosed(projectevent); }

	public void onProjectSaved(ProjectEvent projectevent) { projectSaved(projectevent); }

	public void onProjectModified(ProjectEvent projectevent) { projectChanged(projectevent); }

	public void onProjectRenamed(ProjectEvent projectevent) { projectRenamed(projectevent); }

	/**
	 * XORs each character with one of five fixed values picked by index mod 5; the loop ends at
	 * the array length.
	 */
	private static String decode(String s) {
		int i = 0;
		char chars[] = s.toCharArray();
		char[] buffer = chars;
		int length = buffer.length;
		do {
			if (i >= length)
				break;
			int obfKey;
			switch (i % 5) {
			default:
				obfKey = 117;
				break;

			case 0: // '\0'
				obfKey = 71;
				break;

			case 1: // '\001'
				obfKey = 99;
				break;

			case 2: // '\002'
				obfKey = 65;
				break;

			case 3: // '\003'
				obfKey = 92;
				break;
			}
			buffer[i] = (char) (buffer[i] ^ obfKey);
			i++;
		} while (true);
		return new String(buffer);
	}
}
