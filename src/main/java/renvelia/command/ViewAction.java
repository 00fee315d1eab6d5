/*
 * Page setup command: when enabled it opens a PageSetupDialog for the main frame's active document
 * with the shared PageSetup instance, and sends the document through those settings only when the
 * dialog accepts and printing was asked for.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import javax.print.attribute.HashPrintRequestAttributeSet;

import renvelia.QMainApp;
import renvelia.document.Document3;
import renvelia.pagesetup.PageSetup;
import renvelia.pagesetup.PageSetupDialog;

/**
 * Shows the page setup of the open document with its print preview, and
 * prints when asked to.
 */
public class ViewAction extends BaseCommand {

	/**
	 * Shared instance; the private constructor allows no others.
	 */
	public static ViewAction INSTANCE = new ViewAction("");

	private ViewAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		Document3 document = QMainApp.getMainFrame().getActiveDocument();
		PageSetup settings = PageSetup.getInstance();
		PageSetupDialog dialog = new PageSetupDialog(QMainApp.getMainFrame());
		// Both conditions are needed: accepting the dialog without a print request only updates
		// settings, and nothing is sent.
		if (dialog.showDialog(settings, new HashPrintRequestAttributeSet(), document)
				&& dialog.isPrintRequested()) {
			settings.send(document);
		}
	}

	/**
	 * Enabled only while a document is open.
	 */
	public boolean isAvailable() {
		return hasDocument();
	}
}
