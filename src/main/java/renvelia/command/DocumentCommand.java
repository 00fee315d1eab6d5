/*
 * Base class for commands that act on the frame's current document. run passes the command to
 * confirmAndRun, which may prompt about unsaved work and then dispatches to SaveAction, the
 * subclass's execute, or its onCancel. The class also offers chooser factories, remembers the
 * chooser's directory as the app's work directory, and shows warning dialogs. The
 * ComponentListener methods are empty.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.document.DocumentController;
import renvelia.util.AllFilesChooser;
import renvelia.util.EditorChooser;
import renvelia.util.StyledFileChooser;

import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

public abstract class DocumentCommand extends BaseCommand implements ComponentListener {
        
        /**
         * Static and shared by every command. When it is 0, confirmAndRun's save branch and
         * several subclass branches return right after their first action.
         */
        public static int quiet;
        
	protected DocumentCommand(String id,String label) {
		super(id,label);
	}

	protected DocumentCommand(String id) {
		super(id);
	}
	
	
	public StyledFileChooser createChoice(String title) {
		return new AllFilesChooser(title);
	}
	
	public StyledFileChooser createEditor(String title) {
		return new EditorChooser(title);
	}
	
	
	/**
	 * Stores the chooser's current directory as the app work directory. OpenFileCommand's chooser
	 * starts there the next time it is created.
	 */
	public void rememberDirectory(JFileChooser pichooser) {
		File directory = pichooser.getCurrentDirectory();
		QMainApp.getInstance().setWorkDirectory(directory);
	}
	
	
	/**
	 * Prompts only when a document exists and is dirty or empty; otherwise it executes cmd
	 * directly. Returns false only for cancel. Closing the dialog yields -1, which matches no
	 * case, so execution falls through to cmd.execute and returns true.
	 */
	public static boolean confirmAndRun(DocumentCommand cmd) {
		DocumentController doc = QMainApp.getMainFrame().getCurrentDocument();
		if (doc != null && (doc.isDirty() || doc.isEmpty())) {
			int value = JOptionPane.showConfirmDialog(QMainApp.getMainFrame(),
								Crypto.getInstance().decrypt(decode("")), 
								Crypto.getInstance().decrypt(decode("")),
								JOptionPane.YES_NO_CANCEL_OPTION);
			switch (value) {
				// yes
				case 0 :
				if (cmd != null) {
					SaveAction.INSTANCE3.actionPerformed(new ActionEvent(cmd,0,""));
					if(DocumentCommand.quiet==0)return true;
				}
				SaveAction.INSTANCE3.actionPerformed(null);
				return true;
				// no
				case 1 :
				if (cmd != null) {
					cmd.execute();
				}
				return true;
				// cancel
				case 2 :
				if (cmd != null) {
					cmd.onCancel();
				}
				return false;
			}
		}
		if (cmd != null) {
			cmd.execute();
		}
		return true;
	}
	
	/**
	 * A null exception or an empty message falls back to the default decrypted text.
	 */
	public void showError(Exception e) {
		String error = null;
		if (e != null) {
			error = e.getMessage();
		}
		if (StringUtil.isEmpty(error)) {
			error = Crypto.getInstance().decrypt(decode(""));
		}
		JOptionPane.showMessageDialog(
								QMainApp.getMainFrame(),
								error,
										Crypto.getInstance().decrypt(decode("")),
										JOptionPane.WARNING_MESSAGE);
	}
	
	
	public boolean run() {
		return confirmAndRun(this);
	}

	public void executeCommand() {
		execute();
	}

	public boolean isEnabled2() {
		return hasDocument();
	}
	
	/**
	 * The four ComponentListener callbacks do nothing; subclasses override the ones they need.
	 */
	public void componentResized(ComponentEvent event) {
	}
	
	
	public void componentMoved(ComponentEvent event) {		
	}
	
	
	public void componentShown(ComponentEvent event) {		
	}
	
	
	public void componentHidden(ComponentEvent event) {		
	}
	
	
	/**
	 * Called by confirmAndRun on cancel; the default does nothing.
	 */
	public void onCancel() {
	}

// Decodes an obfuscated string literal.
private static String decode(String input) {
char array[] = input.toCharArray();
// Same per-index five-key XOR scheme as the other commands, but with this class's own keys.
for(int i=0;i<array.length;i++) {
char decoded;
switch (i%5) {
case 0:
decoded = (char) (array[i]^'Q');
break;
case 1:
decoded = (char) (array[i]^'c');
break;
case 2:
decoded = (char) (array[i]^'p');
break;
case 3:
decoded = (char) (array[i]^'s');
break;
default:
decoded = (char) (array[i]^'D');
break;
}
array[i]=decoded;
}
return new String(array);
}
	
}
