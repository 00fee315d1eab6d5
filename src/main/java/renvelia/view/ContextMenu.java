/*
 * Builds the right-click popup for the page view and shares one instance of it. The constructor
 * adds entries in a fixed top-to-bottom order, each made by a command singleton's createMenuItem,
 * with separators between groups. A submenu's first three entries and a block of later entries
 * appear only when LicenseManager2.currentEdition() is not 3. The constructor also reads
 * PageView.skipChecks and may invert it, depending on BaseCommand.toggleFlag, which
 * SelectionPanel.bindKeys can change. So the order in which the two objects are built affects that
 * shared state.
 */
package renvelia.view;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.command.BaseCommand;
import renvelia.command.BatchOpenAction;
import renvelia.command.InsertImageAction;
import renvelia.command.MultiNodeColorCommand;
import renvelia.command.ViewAction;
import renvelia.command.action.DuplicateAction;
import renvelia.command.action.CutSelectionAction;
import renvelia.command.action.PasteItemsAction;
import renvelia.command.action.ClearSelectionAction;
import renvelia.command.action.CopySelectionAction;
import renvelia.command.action.SelectionAction;
import renvelia.command.action.HidePagesAction;
import renvelia.command.action.ShowPagesAction;
import renvelia.command.action.DeleteSelectionAction;
import renvelia.command.actions.ApplyFillCommand;
import renvelia.command.actions.CaptureScreenshotCommand;
import renvelia.command.actions.ExportPagesCommand;
import renvelia.command.file.ApplyCommand;
import renvelia.command.file.ExportXmlCommand;
import renvelia.command.file.SaveFileAction;
import renvelia.command.file.ShowPropertiesCommand;
import renvelia.command.license.ActivationCommand;
import renvelia.command.view.ActivateViewAction;
import renvelia.component.AutoRefreshMenu;
import renvelia.license.LicenseManager2;
import renvelia.menu.ContextPopupMenu;
import qarbon.common.resources.Crypto;

public class ContextMenu extends ContextPopupMenu {
    /**
     * Both constants are computed once, when the class loads, by passing decode's output to
     * Crypto; the mnemonic is the first character of that result.
     */
    private static final String MENU_TITLE = Crypto.getInstance().decryptString(decode(""));
    private static final char MENU_MNEMONIC = Crypto.getInstance().decryptString(decode("")).charAt(0);

    private static ContextMenu instance = null;

    /**
     * Creates the menu on the first call and returns the same object afterwards; because the
     * edition checks run only in the constructor, a change of edition shows up only after reset.
     */
    public static ContextMenu getInstance() {
        if (instance == null) {
            instance = new ContextMenu();
        }
        return(instance);
    }

    /**
     * Drops the shared instance so the next getInstance call builds a fresh menu from the current
     * license state.
     */
    public static void reset() {
        instance = null;
    }

    protected ContextMenu() {
        super();
        // Captured before any entry is added, so the inversion at the end is relative to the value
        // seen on entry.
        final boolean s = PageView.skipChecks;

        JMenuItem ai = ActivateViewAction.instance.createMenuItem();
        // The first entry is shown in bold and is followed by a separator.
        ai.setFont(ai.getFont().deriveFont(Font.BOLD));
        add(ai);
        add(new JSeparator());

        add(CutSelectionAction.INSTANCE.createMenuItem());
        add(CopySelectionAction.INSTANCE.createMenuItem());
        add(PasteItemsAction.INSTANCE.createMenuItem());
        add(DeleteSelectionAction.INSTANCE.createMenuItem());
        add(DuplicateAction.INSTANCE.createMenuItem());
        add(new JSeparator());
        add(SelectionAction.instance.createMenuItem());
        add(ClearSelectionAction.INSTANCE.createMenuItem());
        add(new JSeparator());

        add(ShowPagesAction.instance.createMenuItem());
        add(HidePagesAction.instance.createMenuItem());
        add(new JSeparator());

        AutoRefreshMenu menu = new AutoRefreshMenu(MENU_TITLE);
        menu.setMnemonic(MENU_MNEMONIC);

        // Fill, export and screenshot entries go into the submenu only for editions other than 3;
        // the batch-open entry is added in every case, so the submenu is never empty.
        if (LicenseManager2.currentEdition() != 3) {
            menu.add(ApplyFillCommand.instance.createMenuItem());
            menu.add(ExportPagesCommand.instance.createMenuItem());
            menu.add(CaptureScreenshotCommand.instance.createMenuItem());
        }
        
        menu.add(BatchOpenAction.INSTANCE2.createMenuItem());
        add(menu);

        add(new JSeparator());

        if (LicenseManager2.currentEdition() != 3) {
            add(ViewAction.INSTANCE.createMenuItem());
            add(new JSeparator());

            add(ApplyCommand.INSTANCE.createMenuItem());
            add(ShowPropertiesCommand.INSTANCE.createMenuItem());
            add(SaveFileAction.instance.createMenuItem());

            // Inside the non-3 block, the XML export entry is also left out for the enterprise
            // edition.
            if (!LicenseManager2.isEnterpriseEdition()) {
                add(ExportXmlCommand.INSTANCE.createMenuItem());
            }
            add(new JSeparator());

            add(MultiNodeColorCommand.instance.createMenuItem());
            add(InsertImageAction.instance.createMenuItem());
            add(new JSeparator());
        }
        // The activation entry is always last, whatever the edition.
        add(ActivationCommand.instance.createMenuItem());

        // When BaseCommand.toggleFlag is set, PageView.skipChecks ends up as the negation of the
        // value read at the start of the constructor.
        if(BaseCommand.toggleFlag) {
            PageView.skipChecks = !s;
        }
    }

    // XOR with a repeating five-value key
    private static String decode(String x) {
        // Each character is XORed with a key chosen by its position modulo 5, e.g. position 7
        // gives 7 % 5 = 2 and key 124; since XOR is its own inverse, applying decode twice returns
        // the input.
        char[] ch = x.toCharArray();
        for(int i = 0, len = ch.length; i < len; i++) { 
            char c = ch[i];

            int b;
            switch(i % 5) {
            case 0:
                b = 32;
                break;
            case 1:
                b = 105;
                break;
            case 2:
                b = 124;
                break;
            case 3:
                b = 63;
                break;
            default:
                b = 6;
            }
            ch[i] = (char)(c ^ b);
        }
        return(new String(ch));
    }
}
