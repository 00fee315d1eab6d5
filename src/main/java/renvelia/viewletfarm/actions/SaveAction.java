/*
 * Downloads the selected files into a folder the user picks. The command is enabled only when
 * every selected item is a file that is not checked out. actionPerformed opens a reusable folder
 * dialog starting at the application's default directory. For each item whose target file already
 * exists, it asks whether to overwrite, skip or cancel. The remaining items and the folder's
 * absolute path go to SaveFilesTask.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FilePathDialog;
import renvelia.viewletfarm.ViewletFarmPanel;

import qarbon.common.resources.Crypto;

public class SaveAction extends FarmAction {

    public static SaveAction instance = new SaveAction(decodeText7(""));
    /**
     * Resolved once when the class loads; it titles every overwrite prompt.
     */
    private static final String overwriteTitle = Crypto.getInstance().decodeString(decodeText7(""));
    private static final String emptyText = "";
    /**
     * Created on the first save and reused afterwards.
     */
    private FilePathDialog chooserDialog;

    protected SaveAction(String id) {
        super(id);
        setTitle(Crypto.getInstance().decodeString(decodeText7("")));
        setIconResource(decodeText7(""));
    }

    public boolean isAvailable() {
        // The flag is captured once; a non-zero value returns the first item's isFile result.
        int d = FarmAction.abortFlag;
        if (!super.isAvailable()) return false;
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.size() == 0) return false;
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            FileItem item = (FileItem)it.next();
            boolean _file = item.isFile();
            if (d != 0) return _file;
            if (!_file) return false;
            if (!item.isCheckedOut()) ;
            else return false;
            if (d != 0) break;
        }
        return true;
    }
    
    public void actionPerformed(ActionEvent ae) {
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.isEmpty()) return;
        File currDir = QMainApp.getInstance().getDefaultDirectory();
        // A default directory that does not exist is replaced by null before the dialog receives
        // it.
        if (!currDir.exists()) currDir = null;
        if (chooserDialog == null)
            chooserDialog = new FilePathDialog(ViewletFarmPanel.getInstance().getFrame(), true);
        chooserDialog.setFile(currDir);
        if (!chooserDialog.showModal()) return;
        File baseDir = chooserDialog.getFile();
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            FileItem item = (FileItem)it.next();
            // The target is the chosen folder joined with the item's display name; only existing
            // targets trigger a prompt.
            File _file = new File(baseDir, item.getDisplayName());
            if (!_file.exists()) ;
            else {
                int choice = JOptionPane.showConfirmDialog(ViewletFarmPanel.getInstance().getFrame(),
                        Crypto.getInstance().format(decodeText7(""), _file.getAbsolutePath()),
                        overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION
                    );
                // Cancel or closing the prompt abandons the whole save with nothing downloaded. No
                // removes the item from the selection list, so it is not downloaded. Yes keeps it,
                // so the existing file is written over.
                if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) return; else if (choice == JOptionPane.NO_OPTION) it.remove(); 
            }
            // Unlike the captured copies elsewhere, this reads the flag on every pass.
            if (FarmAction.abortFlag != 0) break;
        }
        // The clone is made after the No removals, so the task only receives the items that
        // remain.
        SaveFilesTask task = new SaveFilesTask((LinkedList)selection.clone(), baseDir.getAbsolutePath());
        task.start();
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText7(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 124.
            rets[i] ^= r4==0? 25 : r4 == 1? 19 : r4 == 2? 19 : r4 == 3? 124 : 89;
        }
        return new String(rets);
    }

}
