/*
 * Starts a RefreshViewletsTask on the current file selection after a Yes/No confirmation, and is
 * offered only when every selected item is a file checked out by the current user. isAvailable and
 * actionPerformed both read the shared selection list from the FileManager singleton. Before
 * starting the task, actionPerformed stops if any selected file that exists is the current file.
 * Titles, messages and the icon come from the decode helper, with display text looked up through
 * Crypto.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.ViewletFarmPanel;
import qarbon.common.resources.Crypto;

public class DeleteAction2 extends FarmAction {
         public static DeleteAction2 instance = new DeleteAction2(decode(""));
         /**
          * The dialog title and message are looked up once, when the class loads, and are reused
          * by every confirmation.
          */
         private static final String title = Crypto.getInstance().getString(decode(""));
         private static final String message = Crypto.getInstance().getString(decode(""));

         protected DeleteAction2(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
                    setIconResource(decode(""));
         }

         /**
          * Returns false when the inherited check fails or the selection is null or empty;
          * otherwise every item must be a file checked out by this user, so two selected files
          * where the second is not checked out give false. When FarmAction.controlFlag is nonzero,
          * the first item's isFile result decides alone.
          */
         public boolean isAvailable() {
                    int a = FarmAction.controlFlag;

                    if (!super.isAvailable()) {
                         return false;
                    }
                    LinkedList linkedlist = FileManager.getInstance().getSelection();
                    if (linkedlist != null && linkedlist.size() > 0) {

                         for (Iterator iterator = linkedlist.iterator(); iterator.hasNext();) {
                                   FileItem fileitem = (FileItem)iterator.next();

                                  boolean flag = fileitem.isFile();

                                  if(a!=0)
                                             return flag;

                                   if (!flag || !fileitem.isCheckedOutByMe()) {
                                             return false;
                                   }
                                  if(a!=0)
                                          break;
                         }

                         return true;
                    }
                    return false;
         }

         public void actionPerformed(ActionEvent actionevent) {
                    LinkedList linkedlist = FileManager.getInstance().getSelection();
                    if (linkedlist != null && linkedlist.size() > 0) {
                                    // The user is asked before any item is examined, and answering
                                    // No or closing the dialog leaves without starting anything.
                                    if(JOptionPane.showConfirmDialog(ViewletFarmPanel.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                                             return;
                         // After the loop, the task receives a shallow clone of the list, so later
                         // changes to the shared selection list do not change what the task walks.
                         Iterator iterator = linkedlist.iterator();
                         while (iterator.hasNext()) {
                                    FileItem fileitem = (FileItem)iterator.next();
                                    // Only items whose file exists are tested; if one is the
                                    // current file, a read-only message is shown and the whole
                                    // action ends, so no task starts for the remaining items.
                                    if (fileitem.exists2()) {
                                             File file = fileitem.getFile();
                                             if (FileUtil.isCurrentFile(file)) {
                                                       FileUtil.showReadOnlyMessage(file);
                                                       return;
                                             }
                                    }
                                    if(FarmAction.controlFlag!=0)
                                             break;
                         }
                         (new RefreshViewletsTask((LinkedList)linkedlist.clone())).start();
                         return;
                    }
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Each character is XORed with one of five key characters picked by index
                    // modulo 5, so index 7 uses the third; running the routine twice gives back
                    // the input.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? 'S' : (j % 5) == 1 ? 'z' : (j % 5) == 2 ? 'D' : (j % 5) == 3 ? '\020'
                                             : '\033';
                    }

                    return new String(ac);
         }
}
