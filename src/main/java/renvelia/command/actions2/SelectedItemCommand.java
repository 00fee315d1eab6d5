/*
 * Base for commands that act on one selected item in the secondary selection panel. Both lookups
 * accept only a selection of exactly one item. They take the item from a toggle item's source or
 * an annotation painter's target, and return null in every other case. isAvailable reports whether
 * an entity node was found. The static toggleCount field is read across this package to steer
 * control flow, and ImageInsertCommand's constructor increments it when BaseCommand.toggleFlag is
 * set.
 */
package renvelia.command.actions2;

import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.TextEntry;
import renvelia.editor.widget.ToggleItem;
import renvelia.transform.AnnotationPainter;

public abstract class SelectedItemCommand extends BaseCommand {
    public static int mode;
    // Shared state flag consulted by the commands in this package.
    public static int toggleCount;

    protected SelectedItemCommand(final String title, final String iconResource) {
        super(title, iconResource);
    }

    public boolean isAvailable() {
        return getSelectedComponent() != null;
    }

    /**
     * For example, two selected items, or one item that is neither a ToggleItem nor an
     * AnnotationPainter, give null.
     */
    protected EntityNode getSelectedComponent() {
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

    /**
     * Same one-item rule as getSelectedComponent, but it only accepts a source or target that is a
     * TextEntry.
     */
    protected TextEntry getSelectedGroup() {
        final SelectionPanel secondaryView = getSecondaryView();
        if ((secondaryView != null) && !secondaryView.isSelectionEmpty()
                && (secondaryView.getSelection().size() == 1)) {
            final Object next = secondaryView.getSelection().iterator().next();
            if (next instanceof ToggleItem) {
                final EntityNode source = ((ToggleItem) next).getSource();
                if (source instanceof TextEntry) {
                    return (TextEntry) source;
                }
                // When a toggle item's source is not a TextEntry, the method returns null if
                // toggleCount is zero, and otherwise falls through to the painter check.
                if (toggleCount == 0) {
                    return null;
                }
            }
            if (next instanceof AnnotationPainter) {
                final AnnotationPainter painter = (AnnotationPainter) next;
                if (painter.getTarget() instanceof TextEntry) {
                    return (TextEntry) painter.getTarget();
                }
            }
        }
        return null;
    }
}
