/*
 * Runs one export from the user's request to a background task. export builds an ExportSettings
 * for the document, rejects an empty document or an out-of-range page span, and shows the shared
 * dialog. It then asks for an output directory, stores that path in the settings title, and places
 * the worker and settings in the shared progress session's properties before the session begins
 * and the worker starts. onFinished reads both back from the event properties and either aborts
 * the worker or persists the settings. The dialog, chooser, session and listener are created once
 * and reused.
 */
package renvelia.export;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.document.Document3;
import renvelia.util.DirectoryChooser;
import renvelia.util.ExtensionFileFilter;
import qarbon.common.util.TaskCallbackListener;
import qarbon.common.task.TaskCallbackEvent;
import qarbon.common.util.ProgressBar;
import qarbon.common.resources.Crypto;

/**
 * User interface controller responsible for executing a sequence of export utilities.
 */
public class ExportController implements TaskCallbackListener
{
    private static ExportController instance;

    private ExportDialog dialog;

    private ExportTask worker;

    /**
     * Shared progress session taken from the application on the first export; it carries the
     * worker and settings to onFinished through its properties and reports cancellation.
     */
    private ProgressBar taskManager;

    /**
     * Progress panel listener attached to each worker in export and detached again in onFinished.
     */
    private TaskListener session;

    /** Output directory chooser. */
    public DirectoryChooser fileChooser;

    /**
     * Retrieve the service instance.
     * @return export controller
     */
    public static ExportController getInstance()
    {
        if (instance == null) instance = new ExportController();

        return instance;
    }

    /**
     * Test whether the specified document contains at least one flagged page.
     * @param document document to be tested
     * @return test result
     */
    public static boolean hasFlaggedEntry(final Document3 document)
    {
        // The result depends on this flag. When it is non-zero, only page 0 is examined and its
        // flag is returned. When it is zero, the method returns true at the first flagged page.
        // Example: pages flagged false then true give false with a non-zero flag and true with a
        // zero flag; a document with no pages gives false.
        int flag = PageSetupDialog.branchFlag;

        boolean success;

        for (int i = 0; i < document.getPageCount(); i++)
        {
            success = document.getPage(i).isFlagged();

            if (flag != 0) return success;

            if (success) return true;

            if (flag != 0) break;
        }

        return false;
    }

    /**
     * Execute the export sequence.
     */
    public void export(final Document3 document)
    {
        // The constructor sets the span to 0 through unitCount-1 and reads stored preferences, so
        // the checks below mainly catch a document with no units.
        ExportSettings settings = new ExportSettings(document);

        // On failure only an error message is shown; no dialog, chooser or task is started.
        if (document.getUnitCount() < 1
            || settings.getStartPage() < 0
            || settings.getEndPage() > document.getUnitCount() - 1)
        {
            JOptionPane.showMessageDialog(null,
                                          Crypto.getInstance().getString(decode("")),
                                          Crypto.getInstance().getString(decode("")),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Built once with the main frame as owner; loadSettings and prepare must run before it is
        // shown so it reflects this export's settings.
        if (dialog == null)
            dialog = new ExportDialog(QMainApp.getMainFrame());

        dialog.loadSettings(settings);
        dialog.prepare();
        dialog.setVisible(true);

        if (!dialog.isApproved()) return;

        if (fileChooser == null)
            fileChooser = createFileChooser();

        // Filters are rebuilt on every export because the chooser is reused while the chosen mode
        // may differ.
        configureFileFilters(fileChooser, settings);

        if (fileChooser.showChooser(QMainApp.getMainFrame()) != DirectoryChooser.APPROVE_OPTION)
            return;

        String path = fileChooser.getSelectedFile().getAbsolutePath();

        if (path == null) return;

        File folder = new File(path);

        if (!folder.exists()) folder.mkdirs();

        // The chosen directory travels in the title field; getDirectory returns it.
        settings.setTitle(path);

        if (taskManager == null) taskManager = QMainApp.getSharedSession();

        taskManager.setListener(this);

        ExportTask worker = new ExportTask(settings);

        if (session == null)
            session = QMainApp.getMainFrame().getProgressPanel().getTaskListener();

        worker.addTaskListener(session);

        // onFinished reads the worker and settings back under these same keys, so both pairs of
        // keys must stay in step.
        taskManager.getProperties().put(decode(""), worker);
        taskManager.getProperties().put(decode(""), settings);
        taskManager.begin();

        worker.start();
    }

    /**
     * Execute an operation on the specified task event occurrence.
     * @param event task event occurrence
     */
    public void onStarted(final TaskCallbackEvent event)
    {
    }

    /**
     * Cleanup the aggregated components on the specified task event occurrence.
     * @param event task event occurrence
     */
    public void onFinished(final TaskCallbackEvent event)
    {
        ExportTask worker;
        worker = (ExportTask) event.getProperty(decode(""));

        ExportSettings settings;
        settings = (ExportSettings) event.getProperty(decode(""));

        worker.removeTaskListener(session);

        // A cancelled session aborts the worker and leaves stored preferences untouched; only an
        // uncancelled run saves the settings.
        if (taskManager.isCancelled())
        {
            worker.abort();
        }
        else
        {
            settings.store();
        }
    }

    /**
     * Create an instance of a file location chooser.
     */
    private DirectoryChooser createFileChooser()
    {
        String title = Crypto.getInstance().getString(decode(""));
        DirectoryChooser fileChooser = new DirectoryChooser(title);

        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    /**
     * Create and append a filter configuration to the specified file location chooser.
     * @param fileChooser file location chooser
     * @param settings export configuration
     */
    private void configureFileFilters(final DirectoryChooser fileChooser, final ExportSettings settings)
    {
        ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileChooser.getFileView());

        // MODE_ALL adds one extension, plus a second one when the page setup flag is non-zero,
        // whose description replaces the first; MODE_SELECTED adds its own extension; any other
        // kind leaves the filter with no extension.
        switch (settings.getKind())
        {
            case ExportSettings.MODE_ALL:
                fileFilter.addExtension(Crypto.getInstance().getString(decode("")));
                fileFilter.setDescription(Crypto.getInstance().getString(decode("")));

                if (PageSetupDialog.branchFlag != 0)
                {
                    fileFilter.addExtension(Crypto.getInstance().getString(decode("")));
                    fileFilter.setDescription(Crypto.getInstance().getString(decode("")));
                }
                break;

            case ExportSettings.MODE_SELECTED:
                fileFilter.addExtension(Crypto.getInstance().getString(decode("")));
                fileFilter.setDescription(Crypto.getInstance().getString(decode("")));
        }

        // Clearing first keeps filters from earlier exports off the reused chooser.
        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(fileFilter);
    }

    private static String decode(String msg)
    {
        char[] chars = msg.toCharArray();
        for (int i=0, len = chars.length; i < len; i++)
        {
            switch (i%5)
            {
                case 0: chars[i] = (char) (chars[i]^82); break;
                case 1: chars[i] = (char) (chars[i]^122); break;
                case 2: chars[i] = (char) (chars[i]^12); break;
                case 3: chars[i] = (char) (chars[i]^91); break;
                default: chars[i] = (char) (chars[i]^7); break;
            }
        }

        return new String(chars);
    }
}
