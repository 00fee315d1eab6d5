/*
 * getLayer returns the header clip of the focused view's document, or null when there is no view
 * or document. isAvailable turns that into availability for every subclass that keeps it.
 */
package renvelia.command.toggle;

import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.diagram.node.MotionClip;

public abstract class ToggleCommand extends BaseCommand {

    public ToggleCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
    }

    /**
     * Static, so one value is shared by all toggle commands.
     */
    public static boolean guard = false;

    public MotionClip getLayer() {
        boolean beenHere = guard;
        
        EditorPanel view = getFocusedView();
        if ( view == null ) return null;
        if ( view.getDocument() == null )
            return null;
        MotionClip layer = view.getDocument().getHeader();
        // toggleFlag flips only if guard was true at entry; the early null returns skip the flip.
        if (beenHere) {
            toggleFlag = !toggleFlag;
        }
        return layer;
    }

    public boolean isAvailable() {
        return (getLayer() != null );
    }
}
