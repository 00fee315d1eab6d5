/*
 * Uploads the selected items as a batch under a note the user types. isAvailable enables the
 * command only when the selection is non-empty and every item is an uploadable file that passes
 * exists2. actionPerformed first walks the selection. If an item is the document currently open,
 * that document must close, and any item failing exists2 stops the action with a locked-file
 * message. It then asks for a note in a reusable modal dialog and starts a BatchUploadTask on a
 * copy of the selection.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import renvelia.command.CloseDocumentCommand;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.NoteDialog;
import renvelia.viewletfarm.ViewletFarmPanel;

import qarbon.common.resources.Crypto;

public class CopyAction extends FarmAction {

    /**
     * Shared instance that menus and toolbars use; its command id comes from decodeText6.
     */
    public static CopyAction instance = new CopyAction(decodeText6(""));
    /**
     * Created on the first run and reused afterwards; the note is cleared before each showing, so
     * an earlier note never carries over.
     */
    private NoteDialog folderDialog;
    
    protected CopyAction(String id) {
        super(id);
        setTitle(Crypto.getInstance().decodeString(decodeText6("")));
        setIconResource(decodeText6(""));
    }

    public boolean isAvailable() {
        // The abort flag is read once on entry; when it is non-zero, the loop returns the first
        // item's isFile result without checking the rest.
        int d = FarmAction.abortFlag;
        if (!super.isAvailable()) return false;
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.size() == 0) return false;
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            FileItem item = (FileItem)it.next();
            boolean _need_check = item.isFile();
            if (d != 0) return _need_check;
            if (!_need_check || !item.isUploadable() || !item.exists2()) return false;
            if (d != 0) break;
        }
        return true;
    }
    
    public void actionPerformed(ActionEvent ae) {
        int d = FarmAction.abortFlag;
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.isEmpty()) return;
        boolean bool;
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            FileItem item = (FileItem)it.next();
            // When the item is the file open in the editor, the close command must succeed first;
            // if it is refused, the whole copy is abandoned.
            boolean _file = FileUtil.isCurrentFile(item.getFile());
            if (d != 0) break;
            if (!_file) ;
            else if (!CloseDocumentCommand.instance.runIfEnabled(null))
                return;
            // Checked after any close, so a file that the close step left missing stops the action
            // before the dialog appears.
            if (!item.exists2()) {
                FileUtil.showLockedMessage(item.getFile());
                return;
            }
            if (d != 0) break;
        }
        if (folderDialog == null)
            folderDialog = new NoteDialog(ViewletFarmPanel.getInstance().getFrame(), true);
        folderDialog.setNote("");
        bool = folderDialog.showModal();
        if (!bool) return;
        // The selection is cloned so that later selection changes do not alter the list the
        // running task uploads.
        BatchUploadTask task = new BatchUploadTask((LinkedList)selection.clone(), folderDialog.getNote());
        task.start();
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText6(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so that
            // character is XORed with 18.
            rets[i] ^= r4==0? 23 : r4 == 1? 35 : r4 == 2? 18 : r4 == 3? 36 : 127;
        }
        return new String(rets);
    }

}
