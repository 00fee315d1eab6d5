/*
 * Action that moves the active editor one page back, or up to ten pages back when Shift is held.
 * It is available while the active document's current page is not its first page. The constructor
 * is public, so JumpForwardCommand reuses its icons and isAvailable. Both static fields hold the
 * same object.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;

public class StepForwardCommand extends ButtonAction {
    private static final String ENCODED_NAME = "";
    private static final String ENCODED_DESCRIPTION = "";

    /**
     * Number of pages moved back when Shift is held.
     */
    public static final int JUMP_SIZE = 10;

    public static StepForwardCommand INSTANCE = new StepForwardCommand(decrypt(ENCODED_NAME), decrypt(ENCODED_DESCRIPTION));
    /**
     * A second static name for the same object as INSTANCE.
     */
    public static StepForwardCommand instance = INSTANCE;

    public StepForwardCommand(String name, String description) {
        super(name, description);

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
        
        // The previous page is looked up before redoLast runs, from the page shown at that moment.
        Page page = doc.previousPage(panel.getDocument());

        panel.redoLast();

        //on shift key pressed: jump 10 pages back
        if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
            //compute the page to jump to
            int index = doc.indexOfPage((ContainerNode)panel.getDocument());
            index -= JUMP_SIZE;
            if (index < 0) {
                index = 0;
            }
            else if (index >= doc.getPageCount()) {
                index = doc.getPageCount() -1;
            }

            //extract the page
            page = QMainApp.getMainFrame().getActiveDocument().getPage(index);
        }
        
        // On the first page without Shift, previousPage gives null and the editor stays where it
        // is.
        if (page != null) {
            panel.setDocument(page);
        }
    }

    public boolean isAvailable() {
        // A registered action is never reported as available.
        if (isRegistered())
            return false;

        // Availability means the current page is not the first page, as checked by
        // isDocumentChanged.
        return isDocumentChanged();        
    }

    public boolean isDocumentChanged() {
        Document3 doc = QMainApp.getMainFrame().getActiveDocument();
        // Without an active document, the action is unavailable.
        if (doc == null)
            return false;

        return doc.getCurrentPage() != doc.getFirstPage();
    }

    /**
     * XOR helper with five keys chosen by position modulo 5.
     */
    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^87); break;
                case 1 : c = (char)(c^74); break;
                case 2 : c = (char)(c^106); break;
                case 3 : c = (char)(c^10); break;
                default : c = (char)(c^117);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
