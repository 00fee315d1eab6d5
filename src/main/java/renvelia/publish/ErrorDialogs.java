/*
 * Shows modal warning dialogs over a caller-supplied parent component. The message and title text
 * each come from a locally decoded literal passed through the shared Crypto instance's decrypt.
 * Both public methods build the same kind of dialog, and decodeString is their only helper.
 */
package renvelia.publish;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogs {

    /**
     * Blocks the calling thread until the user dismisses the warning; parent only affects where
     * the dialog is placed.
     */
    public static void showError(final Component parent) {
        JOptionPane.showMessageDialog(parent, qarbon.common.resources.Crypto.getInstance().decrypt(decodeString("")), qarbon.common.resources.Crypto.getInstance().decrypt(decodeString("")), JOptionPane.WARNING_MESSAGE);
     }

    public static void showErrorMessage(final Component parent) {
        JOptionPane.showMessageDialog(parent, qarbon.common.resources.Crypto.getInstance().decrypt(decodeString("")), qarbon.common.resources.Crypto.getInstance().decrypt(decodeString("")), JOptionPane.WARNING_MESSAGE);
     }

     // XOR-decodes an obfuscated string literal
     private static String decodeString(String str) {
         // Each char is XORed with one of five keys picked by its index mod 5, so the key sequence
         // repeats every five characters; for example, index 7 gives 7 % 5 = 2 and uses 0x38.
         char[] ciphered = str.toCharArray();
         for (int i = 0, n = ciphered.length; i < n; i++) {
             char in = ciphered[i];
             char key = 0;
             switch (i % 5) {
                 case 0: key = 0x2a; break;
                 case 1: key = 0x73; break;
                 case 2: key = 0x38; break;
                 case 3: key = 0x48; break;
                 default: key = 0x36; break;
             }
             ciphered[i] = (char) (in ^ key);
         }
         return new String(ciphered);
     }

}
