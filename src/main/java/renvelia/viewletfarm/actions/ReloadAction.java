/*
 * Reloads the FileManager's current item by clearing its children and handing it to
 * DownloadAction.startDownload, which starts a LoadFilesTask.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import qarbon.common.resources.Crypto;

public class ReloadAction extends FarmAction {
         public static ReloadAction instance = new ReloadAction(decode(""));

         protected ReloadAction(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
                    setIconResource(decode(""));
         }

         public void actionPerformed(ActionEvent actionevent) {
                    FileManager filemanager = FileManager.getInstance();
                    // Nothing here checks for a null current item, and availability is inherited
                    // unchanged.
                    FileItem fileitem = filemanager.getCurrentItem();
                    // This must come first: startDownload starts a task only when getChildren()
                    // returns null, so the reload depends on clearChildren leaving it null.
                    fileitem.clearChildren();
                    DownloadAction.instance.startDownload(fileitem);
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Same five-key cyclic XOR as the other actions, with this class's key.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? '\016' : (j % 5) == 1 ? '\033' : (j % 5) == 2 ? 'l' : (j % 5) == 3 ? 'M'
                                             : 'y';
                    }

                    return new String(ac);
         }
}
