/*
 * Defines a single shared action that moves the file manager's current item to its parent. It is
 * offered only when the base action allows it and the current item has a parent. Running it checks
 * the parent again, so an item with no parent leaves the current item unchanged. The title and
 * icon come from strings passed through decode, and the title is looked up through Crypto.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import qarbon.common.resources.Crypto;

public class ParentFolderAction extends FarmAction {
         public static ParentFolderAction instance = new ParentFolderAction(decode(""));

         protected ParentFolderAction(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
                    setIconResource(decode(""));
         }

         public boolean isAvailable() {
                    if (super.isAvailable()) {
                         FileManager filemanager = FileManager.getInstance();
                         FileItem fileitem = filemanager.getCurrentItem();
                         return fileitem.getParent() != null;
                    } else {
                         return false;
                    }
         }

         public void actionPerformed(ActionEvent actionevent) {
                    FileManager filemanager = FileManager.getInstance();
                    FileItem fileitem = filemanager.getCurrentItem();
                    FileItem fileitem1 = fileitem.getParent();
                    if (fileitem1 != null) {
                         filemanager.setCurrentItem(fileitem1);
                    }
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         // Each character is XORed with one of five fixed characters, chosen by
                         // its index modulo 5, so the key repeats every five characters and
                         // applying decode twice gives back the input.
                         ac[j] ^= (j % 5) == 0 ? '\005' : (j % 5) == 1 ? '{' : (j % 5) == 2 ? 'A' : (j % 5) == 3 ? '"'
                                             : 'G';
                    }

                    return new String(ac);
         }
}
