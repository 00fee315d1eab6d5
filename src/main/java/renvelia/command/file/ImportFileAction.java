package renvelia.command.file;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.command.DocumentCommand;
import renvelia.document.EditSession;
import renvelia.export.TextImporter;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;

import qarbon.common.resources.Crypto;

/**
 * Action handler to import text from a file
 */
public class ImportFileAction extends DocumentCommand {

    private ImportFileAction(String key, String value) {
        super(key, null);
    }
    public static ImportFileAction instance =
        new ImportFileAction(decodeString(""), null);

    public static final String caption = "";

    public void actionPerformed(ActionEvent e) {
        if (isEnabled()) {
        	executeCommand();
        }
        QMainApp.getMainFrame().getEditSession().refresh();
    }

    public void execute() {
        // set up file chooser
        int count = SaveFileAction.savedCount;
    	String defaultExtension = Crypto.getInstance().decrypt(decodeString(""));
        StyledFileChooser chooser = getFileChooser(defaultExtension);
        int returnVal =  chooser.chooseToOpen(QMainApp.getMainFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = chooser.getSelectedFile().getAbsolutePath();
            showResultMessage(fileName);
        }
        if (BaseCommand.toggleFlag) {
        	count++;
        	SaveFileAction.savedCount = count;
        }
    }

    private static final String title = "";
    private static final String failureText =
        Crypto.getInstance().decrypt(decodeString(""));
    private static final String warningText =
        Crypto.getInstance().decrypt(decodeString(""));
    private static final String successText =
        Crypto.getInstance().decrypt(decodeString(""));
    private static final String failureTitle =
        Crypto.getInstance().decrypt(decodeString(""));
    private static final String warningTitle =
        Crypto.getInstance().decrypt(decodeString(""));
    private static final String successTitle =
        Crypto.getInstance().decrypt(decodeString(""));

    public boolean isAvailable() {
        return isEnabled2();
    }

    private void showResultMessage(String fileName) {
        int count = SaveFileAction.savedCount;
        if (fileName != null) {
            EditSession edit = QMainApp.getMainFrame().getEditSession();
            TextImporter importer = new TextImporter();
            int result = importer.importFile(edit, fileName);
            String msg = "";
            int msgType = JOptionPane.INFORMATION_MESSAGE;
            String msgTitle = title;
            pickMessage: {
                if (result == TextImporter.RESULT_FAILED) {
                    msg = failureText;
                    msgType = JOptionPane.ERROR_MESSAGE;
                    msgTitle = failureTitle;
                    if (count == 0)
                    	break pickMessage;
                }
                if (result == TextImporter.RESULT_WARNING) {
                    msg = warningText;
                    msgType = JOptionPane.WARNING_MESSAGE;
                    msgTitle = warningTitle;
                    if (count == 0)
                    	break pickMessage;
                }
                if (result == TextImporter.RESULT_OK) {
                    msg = successText;
                    msgType = JOptionPane.INFORMATION_MESSAGE;
                    msgTitle = successTitle;
                }
            }
            JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
                                          msg, msgTitle, msgType);
        }
    }

    private StyledFileChooser fileChooser;

    /** returns a shared file chooser for this application */
    public StyledFileChooser getFileChooser(String extension) {
        if (fileChooser == null) {
            FileTypeView myFileView = new FileTypeView();
            // Create a filter for the desired files
            ExtensionFileFilter viewFilter = new ExtensionFileFilter(myFileView);
            viewFilter.addExtension(Crypto.getInstance().decrypt(decodeString("")));
            viewFilter.setDescription(Crypto.getInstance().decrypt(decodeString("")));
            // Create the chooser
            fileChooser = new StyledFileChooser(extension);
            fileChooser.setAcceptAllFileFilterUsed(true);
            fileChooser.addChoosableFileFilter(viewFilter);
            fileChooser.setFileSelectionMode(
                JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setFileView(myFileView);
            fileChooser.setFileFilter(viewFilter);
            if (QMainApp.getInstance().getWorkDirectory() != null) {
                fileChooser.setCurrentDirectory(
                    QMainApp.getInstance().getWorkDirectory());
            }
        }
        return fileChooser;
    }

    public Property getEditTarget() {
        return ProfileManager.getOption(decodeString(""),
                                        decodeString(""));
    }

    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("`b\n]\u0006".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
