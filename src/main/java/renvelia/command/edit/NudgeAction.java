/*
 * Shared base for commands that shift the annotation painters in the secondary view by a fixed
 * offset. nudge moves the items one by one, then refreshes the current editor, applies the
 * controller and refreshes the main frame, in that order. Subclasses only choose the offset they
 * pass to nudge, and all of them share the static stopRequested flag.
 */
package renvelia.command.edit;

import java.awt.geom.Point2D;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.edit.tool.EditorPanel;
import renvelia.edit.tool.EditManager;
import renvelia.transform.AnnotationPainter;

public abstract class NudgeAction extends BaseCommand {

    // when set, moving stops after the current item
    public static boolean stopRequested;

    protected NudgeAction(String name, String label) {
        super(name, label);
    }

    protected void nudge(int deltaX, int deltaY) {
        if (!isEnabled()) {
            return;
        }

        for (Object object : getSecondaryView().getItems()) {
            moveObject(object, deltaX, deltaY);
            if (stopRequested) {
                break;
            }
        }
        ((EditorPanel) EditManager.getInstance().getCurrentEditor()).refresh();
        getController().apply();
        QMainApp.getMainFrame().refreshView();
    }

    /**
     * Items that are not AnnotationPainter instances are skipped; for example, a painter at (5, 8)
     * moved with nudge(-10, 0) ends at (-5, 8).
     */
    protected void moveObject(Object object, int deltaX, int deltaY) {
        if (object != null && object instanceof AnnotationPainter) {
            AnnotationPainter pPainter = (AnnotationPainter) object;
                Point2D position = pPainter.getPosition();
                pPainter.moveTo(position.getX() + deltaX,
                        position.getY() + deltaY);
        }
    }
    public boolean isAvailable() {
        return getSecondaryView() != null &&
                !getSecondaryView().isEmpty();
    }
}
