/*
 * Base for commands that act on exactly one figure. The secondary view's selection must hold a
 * single AnnotationPainter whose target is a BasicFigure, and availability and the selected style
 * sheet both follow from that lookup.
 */
package renvelia.command.listener;

import renvelia.cell.BasicFigure;
import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;
import renvelia.model.Section;
import renvelia.transform.AnnotationPainter;

/**
 * Base for commands acting on a single selected figure.
 */
public abstract class SingleSelectionCommand extends BaseCommand {
    
    /**
     * Static flag read by this package's property listeners to decide whether a matching enabled
     * or tooltip event ends processing.
     */
    public static boolean suppressEvents;

    protected SingleSelectionCommand(String key, String value) {
        super(key, value);
    }

    public boolean isAvailable() {
        return getSelectedNode() != null;
    }

    /**
     * Returns null when there is no view, the selection is empty, or it holds more than one item;
     * two selected figures give null. A single item is unwrapped only if it is an
     * AnnotationPainter targeting a BasicFigure.
     */
    protected BasicFigure getSelectedNode() {
        SelectionPanel editor =
           getSecondaryView();
        if (editor != null && !editor.isSelectionEmpty() &&
            editor.getSelection().size() == 1) {
            Object selected = editor.getSelection().iterator().next();
            if (selected instanceof AnnotationPainter) {
                AnnotationPainter cw = (AnnotationPainter) selected;
                if (cw.getTarget() instanceof BasicFigure) {
                    return (BasicFigure) cw.getTarget();
                }
            }
        }
        return null;
    }

    /**
     * Gives null when no single figure is selected, otherwise that figure's style sheet.
     */
    protected Section getSelectedNodeModel() {
        BasicFigure node = getSelectedNode();
        return node != null ? node.getStyleSheet() : null;
    }

}
