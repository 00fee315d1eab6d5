/*
 * Starts publishing through a DialogEntry dialog shown over the main frame; only a confirmed
 * dialog reaches the PublishManager. It extends BaseCommand directly, so it does not inherit
 * FarmAction's read-only check.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.publish.DialogEntry;
import renvelia.publish.PublishManager;

import qarbon.common.resources.Crypto;

public class PublishAction2 extends BaseCommand {

    public static final PublishAction2 instance = new PublishAction2(decodeText4(""));

    /**
     * Unlike the farm actions, the constructor is public, so other instances can be made beside
     * the shared one.
     */
    public PublishAction2(String id) {
        super(id);
        setTitle(Crypto.getInstance().decodeString(decodeText4("")));
        setIconResource(decodeText4(""));
    }

    public void actionPerformed(ActionEvent ae) {
        DialogEntry entry = new DialogEntry();
        // showDialog returns true only when the user confirms; the filled entry is then passed on
        // unchanged.
        if (entry.showDialog(QMainApp.getMainFrame()))
            PublishManager.getInstance().startDialog(entry);
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText4(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // For example, index 2 gives 2 % 5 = 2, so that character is XORed with 57.
            rets[i] ^= r4==0? 91 : r4 == 1? 16 : r4 == 2? 57 : r4 == 3? 16 : 105;
        }
        return new String(rets);
    }

}
