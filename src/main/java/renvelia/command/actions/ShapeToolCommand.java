/*
 * Holds the shared behaviour of the shape tools: running one removes the first item of a fixed
 * class found on the current page, after an optional confirmation, and then places the subclass's
 * new shape unless the removed item's class equals the subclass's target class. Subclasses supply
 * the target class, the new shape, the selection lookup and optionally a placement point. The
 * public static shiftPressed flag is shared by every tool; when set, it skips the confirmation
 * dialog for the recognised item types.
 */
package renvelia.command.actions;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.ChoiceDialog;
import renvelia.component.EditorPanel;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.PriceItem;
import renvelia.diagram.node.TextEntry;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.edit.task.PlaceTask;
import renvelia.ui.PaintButton;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.resources.Crypto;

public abstract class ShapeToolCommand extends BaseCommand {

    private static final String NAME_SELECT = Crypto.getInstance().getText(decode(""));
    private static final String NAME_SELECT_ALT = Crypto.getInstance().getText(decode(""));
    private static final String NAME_MOVE = Crypto.getInstance().getText(decode(""));
    private static final String NAME_COPY = Crypto.getInstance().getText(decode(""));
    private static final String NAME_RESIZE = Crypto.getInstance().getText(decode(""));
    private static final String NAME_ROTATE = Crypto.getInstance().getText(decode(""));
    private static final String NAME_FLIP = Crypto.getInstance().getText(decode(""));
    private static final String NAME_DELETE = Crypto.getInstance().getText(decode(""));
    private static final String NAME_GROUP = Crypto.getInstance().getText(decode(""));
    private static final String NAME_UNGROUP = Crypto.getInstance().getText(decode(""));
    private static final String NAME_ALIGN = Crypto.getInstance().getText(decode(""));
    /**
     * Static, so one value serves all shape tools; RectToolCommand.computeLocation may flip it.
     */
    public static boolean shiftPressed = false;

    protected ShapeToolCommand(String cmdId, String type) {
        super(cmdId, type);
    }

    protected abstract Class getTargetClass();

    protected abstract ShapeItem createShape(Page page);

    protected abstract boolean hasSelection();

    protected abstract ShapeItem getSelectedShape();

    /**
     * Fallback placement at the exact page center; both shown subclasses override it.
     */
    protected Point2D computeLocation(Page page, ShapeItem shape) {
        // Default to the center of the page
        return new Point2D.Double(page.getWidth() / 2, page.getHeight() / 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) return;
        try {
            ShapeItem selectedShape = findSelectedShape();
            EditorPanel container = (EditorPanel) QMainApp.getMainFrame().getActiveView();
            // A declined confirmation returns at once, and the early return below also skips the
            // refreshState call at the end; only normal completion or a caught exception reaches
            // it.
            if (selectedShape != null) {
                if (!confirmAction(selectedShape)) return;

                Vector v = new Vector();
                v.add(selectedShape);
                container.getController().removeItems(container.getView(), v);

                // Already the correct shape?
                if (selectedShape.getClass() == getTargetClass()) return;
            }

            // Create and add new item
            Page page = container.getDocument();
            ShapeItem item = createShape(page);
            new PlaceTask(container, item).place(computeLocation(page, item));

        }
        catch (Exception ex) {
            // Any failure in lookup, removal or placement is handed to QExceptionManager instead
            // of propagating to the caller.
            QExceptionManager.getInstance().handle(ex);
        }
        refreshState();
    }

    public boolean confirmAction(ShapeItem item) {
        String name;
        boolean shift = shiftPressed;
        // The message depends on whether the item already matches the target class and on its
        // type, tested in the order PriceItem, ChoiceBlock, KeyItem, TextEntry, EntityNode, where
        // the first match wins. With shiftPressed set, any of these types confirms without a
        // dialog, and any other type always confirms.
        if (item.getClass() == getTargetClass()) {
            if (item instanceof PriceItem) {
                name = NAME_SELECT_ALT;
                if (shift) return true;
            }
            else if (item instanceof ChoiceBlock) {
                name = NAME_MOVE;
                if (shift) return true;
            }
            else if (item instanceof KeyItem) {
                name = NAME_COPY;
                if (shift) return true;
            }
            else if (item instanceof TextEntry) {
                name = NAME_ROTATE;
                if (shift) return true;
            }
            else if (item instanceof EntityNode) {
                name = NAME_RESIZE;
                if (shift) return true;
            }
            else {
                return true;
            }
        }
        else {
            if (item instanceof PriceItem) {
                name = NAME_UNGROUP;
                if (shift) return true;
            }
            else if (item instanceof ChoiceBlock) {
                name = NAME_ALIGN;
                if (shift) return true;
            }
            else if (item instanceof KeyItem) {
                name = NAME_FLIP;
                if (shift) return true;
            }
            else if (item instanceof TextEntry) {
                name = NAME_GROUP;
                if (shift) return true;
            }
            else if (item instanceof EntityNode) {
                name = NAME_DELETE;
                if (shift) return true;
            }
            else {
                return true;
            }
        }
        // Confirms only when the dialog returns 0; any other result cancels the action.
        return ChoiceDialog.show(QMainApp.getMainFrame(), NAME_SELECT, name) == 0;
    }

    @Override
    public JMenuItem createMenuItem() {
        // Subclasses that report hasSelection get a check-box menu item instead of the plain one.
        if (hasSelection()) {
            return createCheckBoxMenuItem();
        }
        return super.createMenuItem();
    }

    @Override
    public PaintButton createComponent() {
        if (hasSelection()) {
            return createSelectableMenuItem();
        }
        return super.createComponent();
    }

    @Override
    public boolean isCheckable() {
        // With a selection, checked only when the selected shape's exact class equals the target
        // class, so subclasses of it do not count; without one it is always true.
        if (hasSelection()) {
            ShapeItem item = getSelectedShape();
            if (item != null && getTargetClass() == item.getClass()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        return !isViewEditable() && !isRegistered();
    }

    protected ShapeItem findSelectedShape() {
        Document3 document = QMainApp.getMainFrame().getActiveDocument();
        if (document != null) {
            Page page = document.getCurrentPage();
            if (page != null) {
                // Looks up the first page item of the class held in the lazily loaded targetClass;
                // this cache is static here and therefore common to every subclass.
                return (ShapeItem) page.findFirst(targetClass == null ? (targetClass = loadClass(decode(""))) : targetClass);
            }
        }
        return null;
    }

    static Class targetClass;

    static Class loadClass(String pack) {
        try {
            return Class.forName(pack);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static String decode(String pack) {
		char[] cs = pack.toCharArray();
		// Same index-modulo-5 XOR scheme as the subclasses' helpers, with different values.
		for (int k = 0, klen = cs.length; k < klen; k++) {
			switch (k % 5) {
			case 0:
				cs[k] ^= 75;
				break;
			case 1:
				cs[k] ^= 104;
				break;
			case 2:
				cs[k] ^= 102;
				break;
			case 3:
				cs[k] ^= 82;
				break;
			default:
				cs[k] ^= 90;
				break;
			}
		}
		return new String(cs);
	}
}
