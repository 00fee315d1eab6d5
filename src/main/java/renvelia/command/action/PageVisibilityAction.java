/*
 * Shared base for commands that show or hide pages. Targets come from the preview panel's selected
 * pages when it is the main view and has a selection, else from the focused editor's single page.
 * Subclasses supply isPersistent, the visibility value written and the one isCheckable tests for.
 * After changing pages the controller is refreshed and notified and both the show and hide
 * commands refresh their state.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.document.Page;
import renvelia.ui.PaintButton;
import renvelia.view.PageView;

public abstract class PageVisibilityAction extends BaseCommand {

    // Shared flag read by the commands in this package; loops stop early when it is nonzero.
    public static int guard;

     protected PageVisibilityAction(String s, String s1) {
        super(s, s1);
    }

    /**
     * True makes pages visible, false hides them; the same value decides when the menu item is
     * checked.
     */
    protected abstract boolean isPersistent();

    public void actionPerformed(ActionEvent actionevent) {
        // Read once, so a change to guard during the loop does not affect this call.
        int state = guard;
        if (!isEnabled())
            return;
        Collection collection = getTargets();
        // Null or empty targets leave pages, controller and UI untouched.
        if (collection == null || collection.isEmpty())
            return;
        // With state nonzero the method returns at the first element, before any page or UI
        // change.
        for (Object obj : collection) {
            if (state != 0)
                return;
            // Non-page targets are skipped silently rather than failing.
            if (obj instanceof Page)
                ((Page) obj).setVisible(isPersistent());
            if (state != 0)
                break;
        }
        // Runs once after all pages change, so the controller sees one batch of visibility
        // updates.
        getController().refresh();
        getController().notifyChanged();
        repaintView();
        ShowPagesAction.instance.refreshState();
        HidePagesAction.instance.refreshState();
        return;
    }

    /**
     * Checked only when every target is a page whose visibility equals isPersistent; for the hide
     * action, pages [visible, hidden] give false.
     */
    public boolean isCheckable() {
        int state = guard;
        Collection collection = getTargets();
        if (collection == null || collection.isEmpty())
            return false;
        for (Object obj : collection) {
            boolean isPage = obj instanceof Page;
            // With guard nonzero the answer depends only on whether the first element is a page.
            if (state != 0)
                return isPage;
            // anything that is not a page, or a page in the other state, unchecks the item
            if (!isPage || ((Page) obj).isVisible() != isPersistent())
                return false;
        }

        return true;
    }

    public boolean isAvailable() {
        Collection collection = getTargets();
        if (collection == null)
            return false;
        else
            return !collection.isEmpty();
    }

    /**
     * Selected pages win only when the preview panel is also the main view; otherwise a focused
     * editor gives a one-element Vector.
     */
    private Collection getTargets() {
        BasePanel focus;
        PageView selpg;
        focus = getMainView();
        selpg = getPreviewPanel();
        if (focus != null && selpg != null && selpg == getMainView() && !selpg.isSelectionEmpty())
            return selpg.getSelectedPages();
        if (focus != null && focus instanceof EditorPanel) {
            Vector vector = new Vector(1, 1);
            vector.add(((EditorPanel)focus).getDocument());
            return vector;
        }
        return null;
    }

    /**
     * Check-box items so isCheckable can show the current visibility.
     */
    public JMenuItem createMenuItem() {
        return super.createCheckBoxMenuItem();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

}
