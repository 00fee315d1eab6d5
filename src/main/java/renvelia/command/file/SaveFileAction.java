/*
 * Saves the current edit session as a text report. actionPerformed has the user pick a target
 * through a chooser that is built once and then reused, and gives the name the default extension
 * if it lacks it. If the file exists, it asks whether to overwrite, and only then calls
 * showSavedMessage to export and confirm. Any exception raised along this path goes to
 * QExceptionManager instead of leaving actionPerformed. The static savedCount is state shared with
 * ImportFileAction, which reads it and may increment it.
 */
package renvelia.command.file;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.command.DocumentCommand;
import renvelia.document.EditSession;
import renvelia.export.TextReportExporter;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;

/**
 * Action handler to save the current session to a file
 */
public class SaveFileAction extends DocumentCommand {

    /**
     * Static counter that starts at zero. ImportFileAction reads it to decide whether its result
     * branches stop early, and increments it when BaseCommand.toggleFlag is set.
     */
    public static int savedCount;

    /**
     * The value argument is not used; null is always passed to the superclass.
     */
    private SaveFileAction(String key, String value) {
        super(key, null);
    }
    /**
     * Created once when the class loads; the private constructor makes this the only instance.
     */
    public static SaveFileAction instance =
        new SaveFileAction(decodeString(""), null);

    public static final String caption = "";

    /**
     * The event argument is never read, so the method can call itself with null to reopen the
     * chooser.
     */
    public void actionPerformed(ActionEvent e) {
        if (! isEnabled()) return;
        try {
            // set up file chooser
            String defaultExtension =
                Crypto.getInstance().decrypt(decodeString(""));
            StyledFileChooser chooser =
                getFileChooser(defaultExtension);
            int returnVal =
                chooser.chooseToSave(QMainApp.getMainFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String fileName =
                    chooser.getSelectedFile().getAbsolutePath();
                // endsWith is case sensitive, so a name ending in the extension with different
                // letter case still goes through the rename.
                if (! fileName.endsWith(defaultExtension)) {
                    // remove any existing suffix
                    if (fileName.indexOf("")>=0) {
                    	fileName = fileName.substring(0, fileName.indexOf(""));}
                    // add standard extension
                    fileName += ""+
                        defaultExtension;
                }
                // The existence check runs after the extension is added, so the overwrite prompt
                // concerns the name that will actually be written.
                File file = new File(fileName);
                if (file.exists()) {
                    int chosen = JOptionPane.showConfirmDialog(
                        QMainApp.getMainFrame(),
                        Crypto.getInstance().decrypt(decodeString("")),
                        Crypto.getInstance().decrypt(decodeString("")),
                        JOptionPane.YES_NO_CANCEL_OPTION);
                    // Cancel abandons the save. No starts a fresh chooser round, which rebuilds
                    // the name and checks again. Yes, and closing the dialog, which returns
                    // CLOSED_OPTION, fall through to the save.
                    if (chosen == JOptionPane.CANCEL_OPTION) {
                        return;
                    } else if (chosen == JOptionPane.NO_OPTION) {
                        // let the user choose another file
                        actionPerformed(null);
                        // Returning after the nested call stops this outer call from also saving
                        // the name that was turned down.
                        return;
                    }
                } 
                // perform the save operation
                showSavedMessage(fileName);
            }
        } catch (Exception ex) {
        	// This also catches failures thrown by the exporter inside showSavedMessage; no
        	// confirmation dialog appears in that case.
        	QExceptionManager.getInstance().handle(ex);
        }
    }
    private static final String fileTitle = "";
    private static final String confirmText = "";
    private static final String overwriteText = "";

    /**
     * The export runs before the dialog, so the confirmation is shown only if export returns
     * without throwing. The message ends with the full path that was written.
     */
    private void showSavedMessage(String fileName) {
        String caption = Crypto.getInstance().decrypt(decodeString(""));
        EditSession edit = QMainApp.getMainFrame().getEditSession();
        TextReportExporter exporter = new TextReportExporter();
        exporter.export(edit, fileName);
        String message =
            Crypto.getInstance().decrypt(decodeString(""))+decodeString("")+fileName;
        JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
                                      message, caption,
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Short-circuits: the edit session is read only when isEnabled2 holds, and the command counts
     * as available only if the document has exportable content.
     */
    public boolean isAvailable() {
        if (isEnabled2()) {
            EditSession edit = QMainApp.getMainFrame().getEditSession();
            return TextReportExporter.hasExportableContent(edit.getDocument());
        } else return false;
    }

    /**
     * Cached per instance; with the single static instance, every save shares one chooser and its
     * last directory.
     */
    private StyledFileChooser fileChooser;

    /** returns a shared file chooser for this application */
    public StyledFileChooser getFileChooser(String extension) {
        // Only the first call uses the extension argument; later calls return the cached chooser
        // unchanged, whatever extension they pass.
        if (fileChooser == null) {
            FileTypeView myFileView = new FileTypeView();
            // Create a filter for the desired files
            ExtensionFileFilter viewFilter = new ExtensionFileFilter(myFileView);
            viewFilter.addExtension(Crypto.getInstance().decrypt(decodeString("")));
            viewFilter.setDescription(Crypto.getInstance().decrypt(decodeString(""))); 
            // Create the chooser
            fileChooser = new StyledFileChooser(extension);
            // The all-files filter stays selectable, but setFileFilter below makes the custom
            // filter the initial choice, so it has to be added first.
            fileChooser.setAcceptAllFileFilterUsed(true);
            fileChooser.addChoosableFileFilter(viewFilter);
            fileChooser.setFileSelectionMode(
                JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setFileView(myFileView);
            fileChooser.setFileFilter(viewFilter);
            // The work directory is read only when the chooser is created; later changes to it are
            // not applied.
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

    /**
     * XORs each character with the key character at position i % 5. The output has the same length
     * as the input, and applying it twice gives back the input.
     */
    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("\ba8\rq".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
