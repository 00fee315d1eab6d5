/*
 * Menu command that switches the farm panel to one fixed page. It appears as a radio-button item.
 * Its checkable state is true only while the panel's current page key equals that same page key,
 * so the item tracks whichever page is showing.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.viewletfarm.ViewletFarmPanel;

public class MenuItemAction extends FarmAction {

    public static MenuItemAction instance = new MenuItemAction(decodeText9(""));

    protected MenuItemAction(String id) {
        super(id);
    }

    public void actionPerformed(ActionEvent ae) {
        // Uses the same decodeText9 key that isCheckable compares against; the two must stay in
        // step for the radio state to be right.
        ViewletFarmPanel.getInstance().showPage(decodeText9(""));
    }

    public boolean isCheckable() {
        // equals is called on the decoded key, so a null current page key gives false instead of
        // an exception.
        return decodeText9("").equals(ViewletFarmPanel.getInstance().getCurrentPageKey());
    }
    
    public JMenuItem createMenuItem() { return createRadioButtonMenuItem(); }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeText9(String s) {
        char[] rets = s.toCharArray();
        for (int i = 0, n = rets.length; i < n; i++) {
            int r4 = i%5;
            // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 21.
            rets[i] ^= r4==0? 101 : r4 == 1? 60 : r4 == 2? 9 : r4 == 3? 21 : 59;
        }
        return new String(rets);
    }

}
