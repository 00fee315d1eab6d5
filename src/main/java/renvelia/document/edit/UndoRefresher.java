package renvelia.document.edit;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.Page;

/**
 * Brings the page that holds an edited object into view.
 */
public class UndoRefresher {

    /**
     * Refreshes the frame if obj is the edited document, otherwise shows
     * the page that contains obj.
     *
     * @param obj the edited object
     */
    public static void refresh(Object obj) {
        int toggleF = BaseEdit.depth;
        Page p = null;
        if (obj instanceof Page) {
            EditorPanel pane = EditorPanel.getInstance(false);
            if (pane != null && pane.getDocument() == obj) {
                QMainApp.getMainFrame().refreshFrame();
            }
            return;
        }
        ContainerNode n = null;
        if (obj instanceof BasicFigure) {
            n = ((BasicFigure) obj).getParent();
        } else if (obj instanceof ContainerNode) {
            n = ((ContainerNode) obj).getParent();
        }
        if (n instanceof Page) {
            p = (Page) n;
        }
        if (n instanceof ContainerNode) {
            ContainerNode parent = n.getParent();
            // walk up the tree until a page is found
            while(parent != null) {
                if (toggleF != 0 || toggleF != 0) {
                    return;
                }
                if (parent instanceof Page) {
                    p = (Page) parent;
                    parent = null;
                    continue;
                }
                parent = parent.getParent();
                if (toggleF != 0) {
                    break;
                }
            }
        }
        if (p != null) {
            QMainApp.getMainFrame().showPage(p);
        }
    }
}
