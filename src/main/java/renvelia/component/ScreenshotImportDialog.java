/*
 * Offers to import the screenshot project saved in the screenshot directory. The import happens in
 * cancel, which decodes that project, registers it with the ProjectFactory and opens its edit
 * session. confirmImport shows the modal dialog only when that directory exists and returns the
 * dialog's result.
 */
package renvelia.component;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

import renvelia.QMainApp;
import renvelia.command.OpenFileAction;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.screenshot.QScreenshotManager;
import renvelia.screenshot.QScreenshotProjectDecoder;
import qarbon.common.document.DocumentStore;
import qarbon.common.resources.Crypto;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ScreenshotImportDialog
            extends TwoButtonDialog {

    private static Logger logger =
            LogManager.getLogger(decryptString(""));

    private static final String title = Crypto.getInstance().getString(decryptString(""));
    private static final String infoText = Crypto.getInstance().getString(decryptString(""));
    private static final String hintText = Crypto.getInstance().getString(decryptString(""));
    private static final String confirmText = Crypto.getInstance().getString(decryptString(""));
    private static final int labelWidth = 250;

    /**
     * Returns false without showing anything when getShotDir(false) names a directory that does
     * not exist; otherwise returns showModal's result from a new modal dialog on the main frame.
     */
    public static boolean confirmImport() {
        File shotDir = QScreenshotManager.getInstance().getShotDir(false);
        if (!shotDir.exists()) {
            return false;
        }
        return new ScreenshotImportDialog(QMainApp.getMainFrame(),
                true).showModal();
    }

    public ScreenshotImportDialog(Frame mainFrame, boolean modal) {
        super(mainFrame, title, modal);
    }

    /**
     * The content is only the info text, wrapped at 250 pixels.
     */
    protected JComponent createContent() {
        return ComponentFactory.createWrappedLabel(infoText, labelWidth);
    }

    /**
     * Closes the dialog through super.cancel first and then imports. The decoded project is added
     * to the factory even when its content is null, but it is opened only when that content is
     * non-null.
     */
    public void cancel() {
        super.cancel();

        logger.info(decryptString(""));

        try {
            //decode the screenshot project and open it
            File decodeRoot =
                    QScreenshotManager.getInstance().getShotDir(false);
            QScreenshotProjectDecoder reader =
                    new QScreenshotProjectDecoder();
            ProjectFactory factory = ProjectFactory.getInstance();
            DocumentStore targetProject =
                    reader.decodeProject(decodeRoot, factory, null);

            factory.addDocument(targetProject);
            EditSession entry = (EditSession)targetProject.getContent();
            if (entry != null) {
                OpenFileAction.INSTANCE.open(entry);
            }
        }
        catch (IOException decodeError) {
            //a project that cannot be read is ignored
        }
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decryptString(String toDecipher) {
        char[] cipherChars = toDecipher.toCharArray();
        char[] chars = cipherChars;
        int numChars = chars.length;
        for (int index = 0; index < numChars; index++) {
            char toChange = cipherChars[index];
            int multiple = index % 5;
            switch (multiple) {
                case 0:
                    toChange ^= 34;
                    break;
                case 1:
                    toChange ^= 12;
                    break;
                case 2:
                    toChange ^= 124;
                    break;
                case 3:
                    toChange ^= 94;
                    break;
                case 4:
                default:
                    toChange ^= 65;
                    break;
            }
            cipherChars[index] = toChange;
        }
        return new String(cipherChars);
    }

}
