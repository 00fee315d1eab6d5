/*
 * Toolbar action that drops down a popup menu holding the MenuAction and MenuItemAction radio
 * items. The menu is built once in the constructor, which runs while the static instance is being
 * set up, so both item actions' instances must already be usable then. When BaseCommand.toggleFlag
 * is set, the constructor also raises the shared FarmAction.controlFlag, which DeleteAction2 and
 * DownloadAction read to alter their loops and returns.
 */
package renvelia.viewletfarm.actions;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.menu.ContextPopupMenu;
import renvelia.ui.PaintButton;

public class PopupMenuAction extends FarmAction {
         public static PopupMenuAction instance = new PopupMenuAction(decode(""));
         /**
          * Built once and shown again on every click, so both menu items keep their selection
          * state between openings.
          */
         private ContextPopupMenu popupMenu;

         protected PopupMenuAction(String s) {
                    super(s);
                        // The flag value is read before the menu items are created and written
                        // back plus one afterwards, so a flag of 0 becomes 1.
                        int key=FarmAction.controlFlag;       
                   setIconResource(decode(""));
                    JMenuItem jmenuitem = MenuAction.instance.createMenuItem();
                    JMenuItem jmenuitem1 = MenuItemAction.instance.createMenuItem();
                    // Grouping the two radio items makes selecting one clear the other.
                    ButtonGroup buttongroup = new ButtonGroup();
                    buttongroup.add(jmenuitem);
                    buttongroup.add(jmenuitem1);
                    popupMenu = new ContextPopupMenu();
                    popupMenu.add(jmenuitem);
                    popupMenu.add(jmenuitem1);
                    if(BaseCommand.toggleFlag) {
                                    key++;
                                    FarmAction.controlFlag=key;
                    }
         }

         public void actionPerformed(ActionEvent actionevent) {
                    // Events from any other source are ignored, because the menu position is
                    // worked out from the button's size.
                    if (actionevent.getSource() instanceof PaintButton) {
                         PaintButton button = (PaintButton)actionevent.getSource();
                         // For a button 24 pixels tall, the point passed below is (0, 26).
                         Dimension dimension = button.getSize();
                         // Show the menu just below the button
                         Point point = new Point(0, dimension.height + 2);
                         ContextPopupMenu.showMenuAt(popupMenu, button, point);
                    }
         }

         // Decodes an XOR-obfuscated string
         private static String decode(String s) {
                    // Same five-key cyclic XOR as the other actions, with this class's key.
                    char ac[] = s.toCharArray();
                    int i = ac.length;
                    for (int j = 0; j < i; j++) {
                         ac[j] ^= (j % 5) == 0 ? 'w' : (j % 5) == 1 ? '\177' : (j % 5) == 2 ? '^' : (j % 5) == 3 ? ':'
                                             : 'H';
                    }

                    return new String(ac);
         }
}
