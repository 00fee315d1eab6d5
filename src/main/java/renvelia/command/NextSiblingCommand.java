/*
 * Singleton toolbar action that moves the active editor to the last page of the root document. It
 * does this by following nextPage until it returns null. The constructor sets its three icon
 * resources. isAvailable reports whether the active document's current page is a different object
 * from its last page.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.Page;

public class NextSiblingCommand extends ButtonAction {
    private static final String ENCODED_NAME = "";
    private static final String ENCODED_DESCRIPTION = "";

    public static NextSiblingCommand INSTANCE = new NextSiblingCommand(decrypt(ENCODED_NAME), decrypt(ENCODED_DESCRIPTION));
    private NextSiblingCommand(String name, String description) {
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

        EditorPanel panel = QMainApp.getMainFrame().getActiveEditor();
        Document3 doc = panel.getTree().getRootDocument();

        Page newPage = null;
        panel.redoLast();
        // The walk starts from the page after the one shown; on the last page this is null, and
        // nothing changes.
        Page page = doc.nextPage(panel.getDocument());

        //walk forward to the last page
        while (page != null) {
            // newPage keeps the last non-null page seen, so after the loop it is the final page.
            newPage = page;
            page = doc.nextPage(page);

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

        // Compares by reference, so the action turns off only when the current page is the last
        // page object itself.
        return doc.getCurrentPage() != doc.getLastPage();        
    }

    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^116); break;
                case 1 : c = (char)(c^65); break;
                case 2 : c = (char)(c^88); break;
                case 3 : c = (char)(c^118); break;
                default : c = (char)(c^87);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
