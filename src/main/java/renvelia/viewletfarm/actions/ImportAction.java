/*
 * Uploads one local file chosen in a modal import dialog, together with its title, description and
 * note. The command is enabled only when the current tree item is a special folder. Before
 * uploading, it closes the file if it is the document open in the editor, and it refuses to
 * continue if the file no longer exists. The upload runs in an UploadTask.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import renvelia.command.CloseDocumentCommand;
import renvelia.viewletfarm.FileImportDialog;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.ViewletFarmPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;

public class ImportAction extends FarmAction {

    /**
     * Logger whose category name comes from decodeText5.
     */
    private static final Logger log = LogManager.getLogger(decodeText5(""));

    public static ImportAction instance = new ImportAction(decodeText5(""));

    protected ImportAction(String id) {
        super(id);
        setTitle(Crypto.getInstance().decodeString(decodeText5("")));
        setIconResource(decodeText5(""));
    }

    /**
     * Built on the first run and reused for later imports.
     */
    private FileImportDialog importDialog;
    
    public boolean isAvailable() {
        if (!super.isAvailable()) return false;
        FileManager fm = FileManager.getInstance();
        FileItem item = fm.getCurrentItem();
        if (item == null) return false;
        // A missing current item disables the command; otherwise the command is available only
        // inside a special folder.
        return item.isSpecialFolder();
    }
    
    public void actionPerformed(ActionEvent ae) {
        if (importDialog == null)
            importDialog = new FileImportDialog(ViewletFarmPanel.getInstance().getFrame(), true);
        if (importDialog.showModal()) {
            File file = importDialog.getFile();
            // The dialog's title, description and note become the second, third and fourth
            // UploadTask arguments, in that order.
            String name = importDialog.getTitle();
            String note1 = importDialog.getDescription();
            String note2 = importDialog.getNote();
            UploadTask task;
            // If the chosen file is open in the editor, it must close first; a refused close
            // abandons the import.
            if (FileUtil.isCurrentFile(file))
                if (!CloseDocumentCommand.instance.runIfEnabled(null))
                    return;
            // Checked after the close step; a missing file shows the locked message and no task
            // starts.
            if (!file.exists()) {
                FileUtil.showLockedMessage(file);
                return;
            }
            task = new UploadTask(file, name, note1, note2);
            task.start();
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText5(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // For example, index 1 gives 1 % 5 = 1, so that character is XORed with 99.
            rets[i] ^= r4==0? 2 : r4 == 1? 99 : r4 == 2? 80 : r4 == 3? 119 : 73;
        }
        return new String(rets);
    }

}
