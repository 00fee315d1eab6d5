/*
 * Defines a shared action that starts a ShowHistoryTask for the one file selected in the file
 * manager. It is available only when the base action allows it and the selection holds exactly one
 * item that is a file. actionPerformed repeats that check before reading the selection, so it
 * never starts a task for an empty selection, several items or a folder.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import qarbon.common.resources.Crypto;

public class ShowHistoryAction extends FarmAction {
         public static ShowHistoryAction instance = new ShowHistoryAction(decode(""));

         public ShowHistoryAction(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
         }

         public boolean isAvailable() {
                    if (super.isAvailable()) {
                         LinkedList linkedlist = FileManager.getInstance().getSelection();
                         if (linkedlist != null && linkedlist.size() == 1) {
                                    FileItem fileitem = (FileItem)linkedlist.getFirst();
                                    if (fileitem.isFile()) {
                                              return true;
                                    }
                         }
                    }
                    return false;
         }

         public void actionPerformed(ActionEvent actionevent) {
                    // Without this check an empty selection would make getFirst throw, and a
                    // folder or several items would still start a task.
                    if (!isAvailable()) {
                         return;
                    }
                    FileManager filemanager = FileManager.getInstance();
                    LinkedList linkedlist = filemanager.getSelection();
                    FileItem fileitem = (FileItem)linkedlist.getFirst();
                    // The task receives this action and only the file's id, not the item itself.
                    new ShowHistoryTask(this, fileitem.getId()).start();
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         // Another five-character key: each character is XORed with the key
                         // character at its index modulo 5, so decoding twice restores the input.
                         ac[j] ^= (j % 5) == 0 ? '\031' : (j % 5) == 1 ? 'i' : (j % 5) == 2 ? '#' : (j % 5) == 3 ? 'J'
                                             : 'W';
                    }

                    return new String(ac);
         }
}
