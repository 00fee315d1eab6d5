/*
 * Radio-button menu entry that switches ViewletFarmPanel to one fixed page and reports itself
 * checked while that page is the current one.
 */
package renvelia.viewletfarm.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.viewletfarm.ViewletFarmPanel;

public class MenuAction extends FarmAction {
    public static MenuAction instance = new MenuAction(decode(""));

    protected MenuAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ViewletFarmPanel.getInstance().showPage(decode(""));
    }

    @Override
    public boolean isCheckable() {
        // equals is called on the decoded constant rather than on the panel's key, so a null
        // current page key gives false instead of throwing.
        return decode("").equals(ViewletFarmPanel.getInstance().getCurrentPageKey());
    }

    @Override
    public JMenuItem createMenuItem() {
        // PopupMenuAction puts this item in a ButtonGroup with MenuItemAction's item, so only one
        // of the two shows as selected.
        return createRadioButtonMenuItem();
    }

    // Decodes an XOR-obfuscated string
    private static String decode(String value) {
        char c[] = value.toCharArray();
        int l = c.length;
        for (int i = 0; i < l; i++) {
            c[i] ^= (i % 5) == 0 ? ')' : (i % 5) == 1 ? '8' : (i % 5) == 2 ? '$' : (i % 5) == 3 ? '.' : 'L';
        }
        return new String(c);
    }

}
