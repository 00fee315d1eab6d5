/*
 * Runs a capture wizard sized to the active document, then copies the captured screenshot document
 * into the open document at the page shown in the active view. actionPerformed first refuses
 * documents larger than the screen. Otherwise it opens a modal CaptureDialog on the screenshot
 * directory and registers this command as the wizard's listener. onPageChanged ignores events
 * while the wizard is pending, then detaches and disposes it before copying pages, updating the
 * document and refreshing the preview.
 */
package renvelia.command.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.NoticeDialog;
import renvelia.dialog.CaptureDialog;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.imagecache.DocumentProcessor;
import renvelia.screenshot.QScreenshotCenter;
import renvelia.screenshot.QScreenshotManager;
import renvelia.util.ScreenSizes;
import renvelia.view.PageView;
import renvelia.window.WizardEvent;
import renvelia.window.WizardListener;
import qarbon.common.exception.UncheckedException;
import qarbon.common.resources.Crypto;

/**
 * Capture a screenshot.
 */
public class CaptureScreenshotCommand
extends BaseCommand
implements WizardListener {

	/**
	 * Single shared instance; the constructor is private, so other code reaches the command only
	 * through this field.
	 */
	public static CaptureScreenshotCommand instance = 
		new CaptureScreenshotCommand(decryptString(""), null);

	private CaptureScreenshotCommand(String fixedName, String defaultKey) {
		super(fixedName, defaultKey);
		setTitle(Crypto.getInstance().getString(decryptString("")));
		setIconResource(decryptString(""));
		setDisabledIconResource(decryptString(""));
	}

	public void actionPerformed(ActionEvent e) {
		
		if(!NoticeDialog.shouldShow(QMainApp.getMainFrame()))
			return;

		Document3 original = QMainApp.getMainFrame().getActiveModel();
		Dimension targetDimension = new Dimension(original.getWidth(), original.getHeight());
		Dimension screenDimension = ScreenSizes.getScreenSize();

		// A document wider or taller than the screen cannot be captured at full size. For example,
		// a 1920 by 1200 document on a 1920 by 1080 screen fails the height test, so the user gets
		// only the warning.
		if(targetDimension.width > screenDimension.width || targetDimension.height > screenDimension.height) {

			// The four sizes are passed as format arguments, screen width and height first, then
			// document width and height.
			Object[] args = {new Integer(screenDimension.width),
					new Integer(screenDimension.height),
					new Integer(targetDimension.width),
					new Integer(targetDimension.height)};

			String message = Crypto.getInstance().formatString(
					decryptString(""),
					args);


			JOptionPane.showMessageDialog(QMainApp.getMainFrame(), message, Crypto.getInstance().getString(decryptString("")),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		String shotDir = QScreenshotManager.getInstance().getShotDir(true).getAbsolutePath();

		CaptureDialog scd = new CaptureDialog(QMainApp.getMainFrame(),
				true,
				shotDir,
				targetDimension);

		scd.addWizardListener(this);
		scd.setVisible(true);
	}

	/**
	 * Called on each wizard page change; the early return skips every event while the wizard is
	 * still pending.
	 */
	public void onPageChanged(WizardEvent e) {		
		CaptureDialog wizard = (CaptureDialog) e.getWizard();
		if(wizard.isPending()) {
			return;
		}

		// Removing the listener before disposing keeps later events from this dialog from running
		// the copy a second time.
		wizard.removeWizardListener(this);
		wizard.dispose();
		wizard = null;

		DocumentController targets = QMainApp.getMainFrame().getDocument();
		DocumentController replacements =  QScreenshotCenter.getScreenshotDocument();

		DocumentProcessor copier;
		try {
			// Copies from the screenshot project into the open document's project; an IOException
			// here ends the handler as an unchecked exception, before anything is copied.
			copier = new DocumentProcessor(replacements.getProject(), targets.getProject());
		} catch (IOException e2) {
			throw new UncheckedException(e2);
		}

		PageView theView = (PageView) QMainApp.getMainFrame().getActiveView();
		copier.copyTo(theView.getCurrentIndex());

		// Updates the document and flags it as modified; the preview panel is refreshed only when
		// one exists.
		targets.update();
		targets.markModified();

		if(QMainApp.getMainFrame().getPreviewPanel() != null) {
			QMainApp.getMainFrame().getPreviewPanel().refresh();
		}
	}

	/**
	 * Returns a string of the same length with each char XORed by a value taken from a five-entry
	 * cycle on its index. Running the result through it again restores the input.
	 */
	static private String decryptString(String t)
	{
		char[] chars = t.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			int x = 0;
			switch (i % 5) {
			case 0:
				x = 8; break;
			case 1:
				x = 34; break;
			case 2:
				x = 126; break;
			case 3:
				x = 21; break;
			default:
				x = 21; break;
			}
			c ^= x;
			chars[i] = c;
		}
		return new String(chars);
	}

}
