/*
 * Base for color menu commands whose target is the single entity node chosen in the secondary
 * selection panel. getSelectedTarget finds that node, either as a toggle item's source or as an
 * annotation painter's entity target. applyColor runs the inherited color logic, then marks the
 * editor page selected and repaints the main view so the change is shown.
 */
package renvelia.command.actions2;

import java.awt.Color;

import renvelia.command.ColorMenuCommand;
import renvelia.component.BasePanel;
import renvelia.component.SelectionPanel;
import renvelia.diagram.node.EntityNode;
import renvelia.editor.widget.ToggleItem;
import renvelia.document.Page;
import renvelia.transform.AnnotationPainter;

public abstract class AbstractColorCommand extends ColorMenuCommand {

    protected AbstractColorCommand(final String label, final String image) {
        super(label, image);
    }

    /**
     * Returns null unless exactly one item is selected. A selected item of any other type, or a
     * painter whose target is not an EntityNode, also gives null.
     */
    protected EntityNode getSelectedTarget() {
        final SelectionPanel secondaryView = getSecondaryView();
        if ((secondaryView != null) && !secondaryView.isSelectionEmpty()
                && (secondaryView.getSelection().size() == 1)) {
            final Object next = secondaryView.getSelection().iterator().next();
            if (next instanceof ToggleItem) {
                return ((ToggleItem) next).getSource();
            }
            if (next instanceof AnnotationPainter) {
                final AnnotationPainter painter = (AnnotationPainter) next;
                if (painter.getTarget() instanceof EntityNode) {
                    return (EntityNode) painter.getTarget();
                }
            }
        }
        return null;
    }

    public void applyColor(final Color color, final boolean applyToAll) {
        super.applyColor(color, applyToAll);
        final Page editorContent = getEditorContent();
        if (editorContent != null) {
            editorContent.setSelected(true);
        }
        final BasePanel mainView = getMainView();
        if (mainView != null) {
            mainView.repaint();
        }
    }
}
