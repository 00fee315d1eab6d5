/*
 * Applies the result of a document load task. A non-null result is taken as a DocumentStore: its
 * optional profile resource is loaded into Settings and made current, observers are told of the
 * load, and the store's document becomes the owner's document and is shown. A null result shows a
 * warning dialog unless the progress bar reports cancellation. Every path, including failures,
 * calls finishLoading on the main frame.
 */
package renvelia.command;

import java.io.InputStream;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.model.ProfileManager;
import renvelia.model.Settings;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.resources.Crypto;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StringUtil;
import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

/**
 * Applies a loaded document once the load task completes.
 */
class LoadResultListener implements TaskListener {
    /**
     * Its document field is overwritten with the loaded document.
     */
    private final OpenFileAction owner;

    private LoadResultListener(OpenFileAction baseFileCommand) {
        owner = baseFileCommand;
    }

    public void onStart(Task task) {
    }

    public void onComplete(Task task) {
        // Read once; in the catch block, a zero flag ends the method after a non-empty message is
        // shown.
        int flag = CommandFlags.mode;
        String msg = null;

        Object ret = null;
        ProgressBar pi = task.getProgress();

        ret = task.getResult();

        try {
            if (ret != null) {
                // A result of another type throws here and lands in the catch block.
                DocumentStore strip = (DocumentStore) ret;
                FileReference profile = strip.getResource(decrypt(""));

                if (profile != null) {
                    // The stream is closed even if loadStream fails; that failure goes to the
                    // outer catch, and no document is shown.
                    InputStream profInputStream = profile.openStream();
                    if (profInputStream != null) {
                        try {
                            Settings profileSettings = new Settings();

                            profileSettings.loadStream(profInputStream);
                            // Set before fireDocumentLoaded, so observers already see the loaded
                            // profile.
                            ProfileManager.setCurrentProfile(profileSettings);
                        } finally {
                            profInputStream.close();
                        }
                    }

                }

                // notify observers that a document has been loaded
                ProjectFactory.getInstance().fireDocumentLoaded(
                        strip);

                // get the current document being displayed
                owner.document = (EditSession) strip.getDocument();

                // now that a document is loaded, update the UI
                if (owner.document != null) {
                    owner.showDocument(owner.document);
                }

            } else {
                // a null result means nothing was loaded;
                // only warn if the task wasn't cancelled
                if (pi == null || pi.isCancelled() != true) {
                    msg = Crypto.getInstance().getString(decrypt(""));

                    String title = null;
                    title = Crypto.getInstance().getString(decrypt(""));

                    OpenFileAction.getLogger().warn(decrypt(""));
                    JOptionPane.showMessageDialog(
                            QMainApp.getMainFrame(), msg, title,
                            JOptionPane.WARNING_MESSAGE);
                }
            }

            QMainApp.getMainFrame().finishLoading();
        } catch (Exception e) {
            e.printStackTrace(System.out);

            QMainApp.getMainFrame().finishLoading();
            msg = e.getMessage();

            // A null or empty message skips the dialog and goes straight to the exception manager.
            if (StringUtil.isEmpty(msg) == false) {
                // show the error message
                String title = null;

                title = Crypto.getInstance().getString(decrypt(""));
                JOptionPane.showMessageDialog(
                        QMainApp.getMainFrame(), msg, title,
                        JOptionPane.WARNING_MESSAGE);

                if (flag == 0) {
                    return;
                }

            }
            QExceptionManager.getInstance().handle(e);
        }

    }

    /**
     * The one-argument constructor is private, so code in the package creates instances here.
     */
    LoadResultListener(OpenFileAction baseFileCommand, AccessMarker2 marker) {
        this(baseFileCommand);
    }

    /**
     * Decodes a string constant.
     */
    private static String decrypt(String str) {
        // Same XOR scheme as the other tasks, but with its own five keys.
        char ac[] = str.toCharArray(), ac1[] = ac;
        for (int i = 0, j = ac1.length; i < j; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 55;
            }
            ac1[i] ^= key;
        }
        return new String(ac);
    }
}
