/*
 * Static helpers for local copies of farm files. They compare a file with the project open in the
 * main frame, rename a file to a free backup name, and show a file's path in a message box over
 * the farm panel's frame. The two message methods differ only in the dialog type they pass.
 */
package renvelia.viewletfarm;

import java.io.File;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.document.EditSession;

/**
 * Checks and messages about the local copies of farm files.
 */
public class FileUtil {

	/**
	 * Private, so the class is never instantiated.
	 */
	private FileUtil() {
	}

	/**
	 * Whether the file is the project open in the editor.
	 */
	public static boolean isCurrentFile(File file) {
		EditSession session = QMainApp.getMainFrame().getDocument();
		// Any missing link (no file, no open document or no project) means the file is not
		// current.
		if (file == null || session == null || session.getProject() == null)
			return false;
		File current = session.getProject().getFile();
		// Both sides go through getAbsoluteFile, so a relative and an absolute name for the same
		// place compare equal.
		return current != null && current.getAbsoluteFile().equals(file.getAbsoluteFile());
	}

	/**
	 * Moves the local copy out of the way under a free backup name, so that the farm's copy is the current one.
	 */
	public static void renameAside(File file) {
		// Tries name~ first, then name~1, name~2 and so on until a name is free: if report.txt~
		// and report.txt~1 are taken, the file becomes report.txt~2.
		File backup = new File(file.getPath() + "~");
		for (int i = 1; backup.exists(); i++)
			backup = new File(file.getPath() + "~" + i);
		// renameTo's result is not checked, so on failure the file stays where it was and the
		// caller is not told.
		file.renameTo(backup);
	}

	/**
	 * Tells that the local copy cannot be read (it is missing or held by another program).
	 */
	public static void showLockedMessage(File file) {
		showMessage(file, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Tells that the local copy cannot be replaced while it is open.
	 */
	public static void showReadOnlyMessage(File file) {
		showMessage(file, JOptionPane.WARNING_MESSAGE);
	}

	private static void showMessage(File file, int type) {
		// The message text is only the absolute path; the kind of problem shows only through the
		// dialog type passed in.
		JOptionPane.showMessageDialog(ViewletFarmPanel.getInstance().getFrame(), file.getAbsolutePath(),
				ViewletFarmPanel.getInstance().getTitle(), type);
	}
}
