/*
 * Action that sets a localized title and an icon but does nothing when triggered; its availability
 * comes from FarmAction unchanged.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import qarbon.common.resources.Crypto;

public class NoOpAction extends FarmAction {
         public static NoOpAction instance = new NoOpAction(decode(""));

         protected NoOpAction(String s) {
                    super(s);
                    setTitle(Crypto.getInstance().getString(decode("")));
                    setIconResource(decode(""));
         }

         /**
          * Triggering this action changes no state and shows nothing.
          */
         public void actionPerformed(ActionEvent actionevent) {
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Same five-key cyclic XOR as the other actions, with this class's key.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? '\022' : (j % 5) == 1 ? '.' : (j % 5) == 2 ? '\035' : (j % 5) == 3 ? '\t'
                                             : '\005';
                    }

                    return new String(ac);
         }
}
