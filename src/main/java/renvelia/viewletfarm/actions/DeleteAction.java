/*
 * Deletes the selected items on the server after a Yes/No confirmation. The command is enabled
 * only when every selected item is a file that is not checked out. It does no deletion itself: it
 * hands a copy of the selection to DeleteViewletsTask. The confirmation texts are resolved once,
 * when the class loads.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.ViewletFarmPanel;

import qarbon.common.resources.Crypto;

public class DeleteAction extends FarmAction {

    public static final DeleteAction instance = new DeleteAction(decodeText8(""));
    /**
     * Both strings pass through decodeText8 and then Crypto while the class initialises, before
     * the shared instance is first used.
     */
    private static final String confirmTitle = Crypto.getInstance().decodeString(decodeText8(""));
    private static final String confirmMessage = Crypto.getInstance().decodeString(decodeText8(""));

    protected DeleteAction(String id) {
        super(id);
        setTitle(Crypto.getInstance().decodeString(decodeText8("")));
        setIconResource(decodeText8(""));
    }

    public boolean isAvailable() {
        // The flag is captured once; a non-zero value makes the loop return after the first item
        // with that item's isFile result.
        int d = FarmAction.abortFlag;
        if (!super.isAvailable()) return false;
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.size() == 0) return false;
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            FileItem item = (FileItem)it.next();
            boolean _file = item.isFile();
            if (d != 0) return _file;
            // Any folder, or any file that is checked out, disables the command for the whole
            // selection.
            if (!_file) return false;
            if (!item.isCheckedOut()) ;
            else return false;
            if (d != 0) break;
        }
        return true;
    }
    
    public void actionPerformed(ActionEvent ae) {
        // The user confirms before the selection is read; No or closing the dialog both count as
        // anything other than Yes and cancel.
        int choice = JOptionPane.showConfirmDialog(ViewletFarmPanel.getInstance().getFrame(),
                confirmMessage, confirmTitle, JOptionPane.YES_NO_OPTION);
        if (choice != JOptionPane.YES_OPTION) return;
        FileManager fm = FileManager.getInstance();
        LinkedList selection = fm.getSelection();
        if (selection == null || selection.isEmpty()) return;
        // A cloned list is passed so that the task deletes exactly what was selected when the user
        // confirmed.
        DeleteViewletsTask task = new DeleteViewletsTask((LinkedList)selection.clone());
        task.start();
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText8(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // For example, index 4 gives 4 % 5 = 4, so that character is XORed with 112.
            rets[i] ^= r4==0? 93 : r4 == 1? 16 : r4 == 2? 115 : r4 == 3? 54 : 112;
        }
        return new String(rets);
    }

}
