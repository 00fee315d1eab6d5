/*
 * Always-enabled action that tells the main application frame to quit.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;

public class QuitAction extends FarmAction {
         /**
          * Built with a null name; its title and icon are set in the constructor, and the title is
          * taken straight from decode rather than looked up through Crypto as in the sibling
          * actions.
          */
         public static QuitAction instance = new QuitAction(null);

         protected QuitAction(String s) {
                    super(s);
                    setTitle(decode(""));
                    setIconResource(decode(""));
         }

         public boolean isAvailable() {
                    // Overrides the inherited check, so quitting is offered no matter what the
                    // inherited availability rules would decide.
                    return true;
         }

         public void actionPerformed(ActionEvent actionevent) {
                    QMainApp.getMainFrame().quit();
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Same five-key cyclic XOR as the other actions, with this class's key.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? '\021' : (j % 5) == 1 ? '5' : (j % 5) == 2 ? ']' : (j % 5) == 3 ? ','
                                             : '`';
                    }

                    return new String(ac);
         }
}
