/*
 * Passes the absolute path of a single selected file to the command-layer OpenFileAction, offered
 * only for an existing file checked out by the current user. isAvailable holds the selection
 * rules, and actionPerformed relies on them without checking again.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import renvelia.command.DocumentCommand;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import qarbon.common.resources.Crypto;

public class OpenFileAction extends FarmAction {
         /**
          * Unlike most sibling actions, this shared instance is final and cannot be replaced.
          */
         public static final OpenFileAction instance = new OpenFileAction(decode(""));

         protected OpenFileAction(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
         }

         /**
          * The nested conditional equals isFile() && isCheckedOutByMe() && exists2(), evaluated on
          * the only selected item.
          */
         public boolean isAvailable() {
                    if (super.isAvailable()) {
                         LinkedList linkedlist = FileManager.getInstance().getSelection();
                         if (linkedlist != null && linkedlist.size() == 1) {
                                    FileItem fileitem = (FileItem)linkedlist.getFirst();
                                    return !fileitem.isFile() ? false : ((fileitem.isCheckedOutByMe()) ? fileitem
                                                        .exists2() : false);
                         }
                    }
                    return false;
         }

         /**
          * Callers must make sure isAvailable holds, since getFirst throws NoSuchElementException
          * on an empty list.
          */
         public void actionPerformed(ActionEvent actionevent) {
                    FileManager filemanager = FileManager.getInstance();
                    LinkedList linkedlist = filemanager.getSelection();
                    FileItem fileitem = (FileItem)linkedlist.getFirst();
                    File file = fileitem.getFile();
                    String s = file.getAbsolutePath();
                    // checkAccess receives a null command; the file is opened, with true as the
                    // second argument, only when it returns true.
                    if (renvelia.command.OpenFileAction.checkAccess((DocumentCommand)null)) {
                         renvelia.command.OpenFileAction.INSTANCE.openFile(s, true);
                    }
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? '3' : (j % 5) == 1 ? ']' : (j % 5) == 2 ? '\n' : (j % 5) == 3 ? 'l'
                                             : 'S';
                    }

                    return new String(ac);
         }
}
