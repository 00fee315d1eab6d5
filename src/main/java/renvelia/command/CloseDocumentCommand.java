/*
 * A single shared instance closes the frame's current document. Both entry points check isEnabled
 * and then call the inherited run, which goes through confirmAndRun. Depending on the user's
 * answer, that may save the document, close it through execute, or cancel.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;

public class CloseDocumentCommand extends DocumentCommand {
	
public static CloseDocumentCommand instance = new CloseDocumentCommand(decode8(""),null);
	
	private CloseDocumentCommand(String id,String label) {
		super(id,label);
	}
	
	public void actionPerformed(ActionEvent event) {
		if (isEnabled()) {
			run();
		}
	}
	
	
	/**
	 * Returns false when disabled, or when run reports that the user cancelled the prompt.
	 * OpenFileCommand relies on this to stop loading.
	 */
	public boolean runIfEnabled(ActionEvent event) {
		if (isEnabled()) {
			return run();
		}
		return false;
	}

	
	public void execute() {
		QMainApp.getMainFrame().closeDocument(QMainApp.getMainFrame().getCurrentDocument());
	}
	
	
	public void onCancel() {
	}
	
	/**
	 * Enabled only while a document is open.
	 */
	public boolean isAvailable() {
		return hasDocument();
	}

// Decodes an obfuscated string literal.
private static String decode8(String input) {
char array[] = input.toCharArray();
// Each char is XORed with one of five keys picked by index mod 5, so index 6 uses the second key.
// Applying the same transform twice restores the input.
for(int i=0;i<array.length;i++) {
char decoded;
switch (i%5) {
case 0:
decoded = (char) (array[i]^'\\');
break;
case 1:
decoded = (char) (array[i]^'2');
break;
case 2:
decoded = (char) (array[i]^'v');
break;
case 3:
decoded = (char) (array[i]^'%');
break;
default:
decoded = (char) (array[i]^'8');
break;
}
array[i]=decoded;
}
return new String(array);
}
}
