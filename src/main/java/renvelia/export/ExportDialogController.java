/*
 * Drives an export from start to finish: it checks the document's page range, shows the page setup
 * dialog, then the scale dialog for kind 0 only, then a directory chooser, and finally starts an
 * ImageExportTask that reports back through onTaskEvent. The dialogs, chooser and progress bar are
 * built once on the first run and reused by later runs of the single shared instance. onTaskEvent
 * turns task events into progress updates, error handling or a choice dialog whose answer is sent
 * back to the task as a reply code.
 */
package renvelia.export;

import java.io.File;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.component.ChoiceDialog2;
import renvelia.document.Document3;
import renvelia.util.DirectoryChooser;
import renvelia.util.ExtensionFileFilter;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.resources.Crypto;
import qarbon.common.util.ProgressBar;

/**
 * <code>ExportDialogController</code> drives the export of a document: it shows the option dialogs,
 * asks for the target directory and follows the export task.
 */
public class ExportDialogController implements ExportContext {

	/** An empty string */
	protected static final String			blank			= "";								//$NON-NLS-1$

	/** The progress message shown when the export has completed */
	protected static final String			progressStart	= Crypto.getInstance().getString(
																	decode(""));

	/** The dialog title */
	protected static final String			dialogTitle		= Crypto.getInstance().getString(
																	decode(""));

	/** An empty string */
	protected static final String			none			= "";								//$NON-NLS-1$

	/** The instance */
	private static ExportDialogController	instance;

	/** The options dialog */
	private PageSetupDialog					optionsDialog;

	/** The format dialog */
	private PageScaleDialog					formatDialog;

	/** The file chooser */
	private DirectoryChooser				fileChooser;

	/** The progress bar */
	private ProgressBar						progressBar;

	/**
	 * Get the instance of the <code>ExportDialogController</code>.
	 * 
	 * @return the instance
	 */
	public static ExportDialogController getInstance() {
		// The instance is created lazily on the first call, and every later call returns that same
		// object.
		if (instance == null) {
			instance = new ExportDialogController();
		}
		return instance;
	}

	/**
	 * Construct a <code>ExportDialogController</code> object.
	 */
	private ExportDialogController() {
		super();
	}

	/**
	 * Run the process.
	 * 
	 * @param document the specified document
	 */
	public void run(Document3 document) {
		// The dialogs are built only on the first run, between beginWait and endWait on the main
		// frame; later runs reuse them, so they keep state between exports.
		if (optionsDialog == null) {
			QMainApp.getMainFrame().beginWait();
			optionsDialog = new PageSetupDialog(QMainApp.getMainFrame());
			formatDialog = new PageScaleDialog(QMainApp.getMainFrame());
			fileChooser = createFileChooser();
			progressBar = QMainApp.getSharedSession();
			QMainApp.getMainFrame().endWait();
		}

		ReportSettings settings = new ReportSettings(document);
		// Page indexes are zero-based: with 10 pages the end page may be at most 9, so an end page
		// of 10 is rejected, and so is any document with no pages.
		if (document.getPageCount() < 1 || settings.getStartPage() < 0
				|| settings.getEndPage() > document.getPageCount() - 1) {
			JOptionPane.showMessageDialog(
					null,
					Crypto.getInstance().getString(decode("")),
					Crypto.getInstance().getString(decode("")), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The dialog is filled from the settings before it is shown, and isApproved is read only
		// after setVisible returns.
		optionsDialog.loadSettings(settings);
		optionsDialog.prepare();
		optionsDialog.setVisible(true);
		if (!optionsDialog.isApproved()) {
			return;
		}
		// Only kind 0 asks for a scale; the selected index is stored back into the font size
		// setting of the same settings object.
		if (settings.getKind() == 0) {
			formatDialog.selectIndex(settings.getFontSize());
			formatDialog.prepare();
			formatDialog.setVisible(true);
			if (!formatDialog.isApproved()) {
				return;
			}
			settings.setFontSize(formatDialog.getSelectedIndex());
		}
		// The chooser is configured again on every run because its filter depends on the kind
		// chosen in this run.
		configureFileChooser(fileChooser, settings);
		// Any result other than 0 ends the run without exporting.
		if (fileChooser.showChooser(QMainApp.getMainFrame()) != 0) {
			return;
		}
		File directory = fileChooser.getSelectedFile();
		if (directory == null) {
			return;
		}
		// A directory that does not exist is created only after the user answers yes to the
		// confirmation.
		if (!directory.exists()) {
			String msg = Crypto.getInstance().format(decode(""),
					(Object) directory.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(QMainApp.getMainFrame(), msg, Crypto.getInstance()
					.getString(decode("")), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			directory.mkdirs();
			if (PageSetupDialog.branchFlag != 0) {
				return;
			}
		}
		settings.setTitle(directory.getAbsolutePath());

		// The task is started before the progress bar is opened, and the settings are stored only
		// after both.
		ImageExportTask task = new ImageExportTask(settings);
		task.setContext(this);
		task.start();
		progressBar.open();
		settings.store();
	}

	/**
	 * Create a file chooser.
	 * 
	 * @return a file chooser
	 */
	private DirectoryChooser createFileChooser() {
		// Only directories can be selected, and the accept-all filter is turned off so that the
		// kind filter is the only one offered.
		DirectoryChooser fileChooser = new DirectoryChooser(Crypto.getInstance().getString(
				decode("")));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(DirectoryChooser.DIRECTORIES_ONLY);
		return fileChooser;
	}

	/**
	 * Configure the file chooser.
	 * 
	 * @param fileChooser the specified file chooser
	 * @param settings the specified export settings
	 */
	private void configureFileChooser(DirectoryChooser fileChooser, AbstractExportSettings settings) {
		ExtensionFileFilter filter = new ExtensionFileFilter(fileChooser.getFileView());
		// Each kind adds its own extensions and description to one filter; an unknown kind leaves
		// the filter empty.
		switch (settings.getKind()) {
			case 0: {
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.setDescription(Crypto.getInstance().getString(decode("")));
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 1: {
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.setDescription(Crypto.getInstance().getString(decode("")));
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 2: {
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.setDescription(Crypto.getInstance().getString(decode("")));
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 3: {
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.setDescription(Crypto.getInstance().getString(decode("")));
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 4: {
				filter.addExtension(Crypto.getInstance().getString(decode("")));
				filter.setDescription(Crypto.getInstance().getString(decode("")));
				break;
			}
			default:
				break;
		}
		// Filters from earlier runs are removed first so that exactly one filter is shown.
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(filter);
		// The chooser opens in the application's work directory when one is set.
		if (QMainApp.getInstance().getWorkDirectory() != null) {
			fileChooser.setCurrentDirectory(QMainApp.getInstance().getWorkDirectory());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see renvelia.export.ExportContext#onTaskEvent(renvelia.export.ExportEvent)
	 */
	public void onTaskEvent(ExportEvent event) {
		// Status 1 reports progress, 2 completion, 0 a failure passed to the exception manager,
		// and 3 asks the user how to go on with the current file.
		switch (event.getStatus()) {
			case 1: {
				// export running
				double total = event.getCount();
				// The index is zero-based, so with 10 files index 4 gives (4 + 1) / 10 * 100 = 50,
				// and the last file gives 100.
				int estimate = (int) ((double) (event.getIndex() + 1) / total * 100);
				progressBar.setProgress(estimate);
				String msg = Crypto.getInstance().format(decode(""), (Object) event.getFileName());
				progressBar.setMessage(msg);
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 2: {
				// export finished
				progressBar.setProgress(100);
				progressBar.setMessage(progressStart);
				progressBar.complete();
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 0: {
				// export failed
				QExceptionManager.getInstance().handle(event.getException());
				if (PageSetupDialog.branchFlag == 0) {
					break;
				}
			}
			case 3: {
				// ask the user how the task should go on with the current file
				BaseExportTask task = event.getTask();
				String msg = Crypto.getInstance().format(decode(""), (Object) event.getFileName());
				ChoiceDialog2 dialog = new ChoiceDialog2(QMainApp.getMainFrame(), dialogTitle, msg);
				dialog.setVisible(true);
				// Choices 0, 1 and 2 are sent to the task as replies 2, 1 and 3; choice 3 sends no
				// reply and cancels the progress bar instead.
				if (dialog.getChoice() == 0) {
					task.setReply(2);
					if (PageSetupDialog.branchFlag == 0) {
						break;
					}
				}
				if (dialog.getChoice() == 1) {
					task.setReply(1);
					if (PageSetupDialog.branchFlag == 0) {
						break;
					}
				}
				if (dialog.getChoice() == 2) {
					task.setReply(3);
					if (PageSetupDialog.branchFlag == 0) {
						break;
					}
				}
				if (dialog.getChoice() == 3) {
					progressBar.cancel();
				}
			}
			default:
				break;
		}
	}

	/**
	 * Decode the specified string.
	 * 
	 * @param value the specified string
	 * @return the decoded string
	 */
	private static String decode(String value) {
		// Each character is XORed with one of five constants, picked by its position modulo 5, so
		// the keys repeat every five characters; running the result through again gives back the
		// input, and an empty input returns an empty string.
		char[] cs = value.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++) {
			char c = cs[i];
			switch (i % 5) {
				case 0:
					c ^= 76;
					break;
				case 1:
					c ^= 79;
					break;
				case 2:
					c ^= 81;
					break;
				case 3:
					c ^= 27;
					break;
				default:
					c ^= 47;
					break;
			}
			cs[i] = c;
		}
		return new String(cs);
	}
}
