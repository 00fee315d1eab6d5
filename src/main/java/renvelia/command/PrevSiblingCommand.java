/*
 * Singleton toolbar action that moves the active editor to the first page of the root document. It
 * does this by following previousPage until it returns null. The constructor sets its three icon
 * resources. isAvailable reports whether the active document's current page is a different object
 * from its first page.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.Page;

public class PrevSiblingCommand extends ButtonAction {
    private static final String ENCODED_NAME = "";
    private static final String ENCODED_DESCRIPTION = "";

    public static PrevSiblingCommand INSTANCE = new PrevSiblingCommand(decrypt(ENCODED_NAME), decrypt(ENCODED_DESCRIPTION));
    private PrevSiblingCommand(String name, String description) {
        super(name, description);

        // The normal, pressed and disabled icon resources, each named by a string from decrypt.
        setIconResource(decrypt(""));
        setPressedIconResource(decrypt(""));
        setDisabledIconResource(decrypt(""));
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabled() || !isActive2()) {
            return;
        }

        TaskRunner.getInstance().releaseEngine();

        //step to previous page
        EditorPanel panel = QMainApp.getMainFrame().getActiveEditor();
        Document3 doc = panel.getTree().getRootDocument();

        Page newPage = null;
        panel.redoLast();
        // The walk starts from the page before the one shown; on the first page this is null, and
        // nothing changes.
        Page page = doc.previousPage(panel.getDocument());

        //walk back to the first page
        while (page != null) {
            // newPage keeps the last non-null page reached, so after the loop it is the earliest
            // page.
            newPage = page;
            page = doc.previousPage(page);

            // The walk continues only while quiet is zero; otherwise it returns after one step
            // without switching the page.
            if (DocumentCommand.quiet != 0) return;
        }

        //update active document
        if (newPage != null) {
            panel.setDocument(newPage);
        }
    }

    public boolean isAvailable() {
        // A registered action is never reported as available.
        if (isRegistered())
            return false;

        Document3 doc = QMainApp.getMainFrame().getActiveDocument();
        if (doc == null)
            return false;

        // Compares by reference against the active document's first page.
        return doc.getCurrentPage() != doc.getFirstPage();        
    }

    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^52); break;
                case 1 : c = (char)(c^16); break;
                case 2 : c = (char)(c^65); break;
                case 3 : c = (char)(c^12); break;
                default : c = (char)(c^105);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
