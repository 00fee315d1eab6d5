/*
 * Singleton action that moves the active editor ten pages back in the root document, clamped to
 * the first page. When the landing page is hidden, it falls back to a neighbouring page. It reads
 * the editor and both documents from the main frame, then calls redoLast and releases the
 * TaskRunner engine before it computes the target.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;

public class JumpBackCommand extends PageJumpAction {
    private static final String ENCODED_NAME = "";
    private static final String ENCODED_DESCRIPTION = "";

    /**
     * Number of pages moved by each action.
     */
    public static final int JUMP_SIZE = 10;

    /**
     * Created when the class loads, with a name and description produced by decrypt.
     */
    public static JumpBackCommand INSTANCE = new JumpBackCommand(decrypt(ENCODED_NAME), decrypt(ENCODED_DESCRIPTION));
    private JumpBackCommand(String name, String description) {
        super(name, description);
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing unless the action is enabled and isActive2 holds.
        if (!isEnabled() || !isActive2()) {
            return;
        }

        EditorPanel panel = QMainApp.getMainFrame().getActiveEditor();
        Document3 doc = panel.getTree().getRootDocument();
        Page currentPage = panel.getDocument();
        panel.redoLast();
        TaskRunner.getInstance().releaseEngine();

        //compute the page to jump to
        int index = doc.indexOfPage((ContainerNode)currentPage);
        index -= JUMP_SIZE;
        // From index 3, 3 - 10 = -7 is clamped to 0; from index 25 the target is 15.
        if (index < 0) {
            index = 0;
        }
        else if (index >= doc.getPageCount()) {
            index = doc.getPageCount() -1;
        }

        //adjust the page if it is not visible
        Document3 activeDoc = QMainApp.getMainFrame().getActiveDocument();
        // The index comes from the root document, but the page is fetched from the active
        // document.
        Page newPage = activeDoc.getPage(index);
        Page startPage = newPage;

        // A hidden target is replaced by the root document's page before it, or by the page after
        // it only if there is none before.
        if (!newPage.isVisible()) {
            newPage = doc.previousPage(startPage);
            if (newPage == null)
                newPage = doc.nextPage(startPage);
        }

        // If neither neighbour exists, the editor stays on its current page.
        if (newPage != null) {
            panel.setDocument(newPage);
        }
    }

    /**
     * Per-position XOR helper with five keys chosen by index modulo 5.
     */
    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^18); break;
                case 1 : c = (char)(c^89); break;
                case 2 : c = (char)(c^52); break;
                case 3 : c = (char)(c^36); break;
                default : c = (char)(c^110);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
