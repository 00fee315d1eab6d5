/*
 * Lets the user pick items in a modal canvas dialog sized to the open document, then builds pages
 * from them on a separate thread while a progress session reports on the work. actionPerformed
 * stores the edit session in the progress bar's attributes and registers this command as its
 * listener. applyExportResult later reads that session and the built page list back from a
 * progress event.
 */
package renvelia.command.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.CanvasDialog;
import renvelia.component.NoticeDialog;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.ScreenshotProject;
import renvelia.view.PageView;
import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressEvent;
import qarbon.common.progress.ProgressListener;
import qarbon.common.resources.Crypto;

/**
 * Builds pages from the items chosen in a canvas dialog on a background task
 * and inserts them into the active document once the task has finished.
 */
public class ExportPagesCommand extends BaseCommand implements ProgressListener {
	/**
	 * Shared instance created when the class loads.
	 */
	public static ExportPagesCommand instance = new ExportPagesCommand(decryptString(""), null);

	private ExportPagesCommand(String fixedName, String defaultKey) {
		super(fixedName, defaultKey);
		setTitle(Crypto.getInstance().getString(decryptString("")));
		setIconResource(decryptString(""));
		setDisabledIconResource(decryptString(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}

		if (!NoticeDialog.shouldShow(QMainApp.getMainFrame())) {
			return;
		}

		CanvasDialog extractAnalyzer = new CanvasDialog(QMainApp.getMainFrame(), true);
		EditSession session = QMainApp.getMainFrame().getDocument();
		Dimension existingSize = new Dimension(session.getWidth(), session.getHeight());

		Document3 theModel = session.getModel();
		ScreenshotProject project = session.getProject();

		extractAnalyzer.setCanvasSize(existingSize);

		// Nothing is built if the dialog is cancelled or no items were chosen; the dialog is
		// disposed in every case.
		if (extractAnalyzer.showModal()) {
			QMainApp.getMainFrame().getWorkDirectory();
			Vector names = extractAnalyzer.getItems();
			if ((names != null) && (names.size() > 0)) {

				Vector thumbNails = new Vector();

				String extractingMessage = Crypto.getInstance().getString(decryptString(""));

				// the session travels with the progress bar and is read back in applyExportResult
				ProgressBar nextSlide = QMainApp.newSession(extractingMessage);
				nextSlide.getAttributes().put(decryptString(""), session);
				nextSlide.setMinimum(0);
				// One progress step per chosen item, so three items give a range from 0 to 3.
				nextSlide.setMaximum(names.size());
				nextSlide.addProgressListener(this);
				nextSlide.start();

				// The task gets the still empty thumbNails vector, the project, model, canvas size
				// and progress bar. The thread is started without being joined, so actionPerformed
				// returns at once.
				ThumbnailTask runnable = new ThumbnailTask(this, names, thumbNails, project, theModel, existingSize, nextSlide);

				Thread thread = new Thread(runnable);
				thread.start();
			}
		}
		extractAnalyzer.dispose();
		extractAnalyzer = null;

	}

	public void onFinished(ProgressEvent cookie) {
	}

	/**
	 * Reads the page list from the event result and the edit session under the same attribute name
	 * used in actionPerformed. An empty list inserts nothing. Otherwise the pages go in at the
	 * session's insertion index, with the active view's current page index passed along.
	 */
	public void applyExportResult(ProgressEvent cookie) {
		System.gc();
		Vector thumbNails = (Vector) cookie.getResult();
		EditSession editSession = (EditSession) cookie.getAttribute(decryptString(""));
		if (thumbNails.size() != 0) {
			PageView theView = (PageView) QMainApp.getMainFrame().getActiveView();
			editSession.insertPages(editSession.getInsertionIndex(), thumbNails, theView.getCurrentIndex());

		}

	}

	/**
	 * Same per-index XOR transform as in the other commands, with its own five-value cycle;
	 * applying it twice gives back the input.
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
	          x = 30; break;
	        case 1:
	          x = 18; break;
	        case 2:
	          x = 39; break;
	        case 3:
	          x = 127; break;
	        default:
	          x = 49; break;
	      }
	      c ^= x;
	      chars[i] = c;
	    }
	    return new String(chars);
	  }
}
