/*
 * Opens a single selected folder, first loading its children in a background LoadFilesTask when
 * getChildren() returns null. isAvailable gates both the enabled state and actionPerformed itself.
 * startDownload is also used by ReloadAction, which clears a folder's children before calling it.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;

public class DownloadAction extends FarmAction {
         public static DownloadAction instance = new DownloadAction(decode(""));

         public DownloadAction(String s) {
                    super(s);
         }

         /**
          * Requires exactly one selected item, and it must be a folder; a multi-item selection
          * returns false even if every item is a folder.
          */
         public boolean isAvailable() {
                    if (super.isAvailable()) {
                         LinkedList linkedlist = FileManager.getInstance().getSelection();
                         if (linkedlist != null && linkedlist.size() == 1) {
                                    return ((FileItem)linkedlist.getFirst()).isFolder();
                         }
                    }
                    return false;
         }

         public void actionPerformed(ActionEvent actionevent) {
                    // This guard also keeps the getFirst call below from running on a null or
                    // empty selection.
                    if (!isAvailable()) {
                         return;
                    }
                    FileManager filemanager = FileManager.getInstance();
                    FileItem fileitem = (FileItem)filemanager.getSelection().getFirst();
                    // With controlFlag at zero, unloaded folders only start the load task and
                    // return, so setCurrentItem is reached only for folders whose children are
                    // already present.
                    if (fileitem.getChildren() == null) {
                         startDownload(fileitem);
                         if (FarmAction.controlFlag == 0) {
                                    return;
                         }
                    }
                    filemanager.setCurrentItem(fileitem);
         }

         public void startDownload(FileItem fileitem) {
                    // A non-null children list, even an empty one, starts no task.
                    if (fileitem.getChildren() == null) {
                         (new LoadFilesTask(fileitem)).start();
                    }
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Same five-key cyclic XOR as the other actions, with its own key characters.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? 'v' : (j % 5) == 1 ? '6' : (j % 5) == 2 ? '-' : (j % 5) == 3 ? ';'
                                             : 'n';
                    }

                    return new String(ac);
         }
}
