/*
 * Supplies a singleton shape tool that places a new EntityNode near the page center through the
 * ShapeToolCommand flow. Unlike the line tool, it reports the current page's row item as the
 * selection, so its title and checked state follow what that row holds. Computing a location may
 * also flip the shared shiftPressed flag.
 */
package renvelia.command.actions;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.AppUtils;

import qarbon.common.resources.Crypto;

public class RectToolCommand extends ShapeToolCommand {

    public static final String NAME_ALT = "";

    private static final String NAME_PREFIX = "";
    private static final String TEXT_PRIMARY = Crypto.getInstance().getText(decode16(""));
    private static final String TEXT_SECONDARY = Crypto.getInstance().getText(decode16(""));

    private static final String NAME_SUFFIX = "";
    public static RectToolCommand INSTANCE = new RectToolCommand(decode16(""), decode16(""));

    /**
     * Protected, unlike the line tool's constructor, so subclasses can build further instances
     * with their own id and type.
     */
    protected RectToolCommand(String cmdId, String type) {
        super(cmdId, type);
        setIconResource(decode16(""));
        setSmallIconResource(decode16(""));
        setLargeIconResource(decode16(""));
    }

    @Override
    protected Class getTargetClass() {
        return targetClass3 == null ? (targetClass3 = loadClass6(decode16(""))) : targetClass3;
    }

    @Override
    protected boolean hasSelection() {
        return true;
    }

    @Override
    protected ShapeItem getSelectedShape() {
        Document3 document = QMainApp.getMainFrame().getActiveDocument();
        // Returns null without an active document or current page, else the page's row item.
        if (document != null) {
            Page page = document.getCurrentPage();
            if (page != null) {
                return page.getRow();
            }
        }
        return null;
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // A non-null row skips straight to the secondary title; a null row sets the primary title
        // and keeps it unless shiftPressed is set.
        if (getSelectedShape() == null) {
            setTitle(TEXT_PRIMARY + decode16("") + AppUtils.keyStrokeText(getAccelerator()));
            if (!shiftPressed) return;
        }
        setTitle(TEXT_SECONDARY + decode16("") + AppUtils.keyStrokeText(getAccelerator()));
    }

    @Override
    protected ShapeItem createShape(Page page) {
        return new EntityNode();
    }

    @Override
    protected Point2D computeLocation(Page page, ShapeItem item) {
        // The flag is read before any change so that the toggle below flips it relative to its
        // value on entry.
        boolean shift = shiftPressed;
        Rectangle2D rect = item.getUnionBounds();
        Point pos = new Point();
        pos.x = (int) (page.getWidth() / 2.0 - rect.getWidth() / 2.0);
        pos.y = (int) (page.getHeight() / 2.0 - (rect.getHeight() + 40.0) / 2.0);
        // auto-toggle shift
        if (BaseCommand.toggleFlag) shiftPressed = !shift;
        return pos;
    }

    public Property getEditTarget() {
        return ProfileManager.getOption(decode16(""), decode16(""));
    }

    static Class targetClass3;

    private static String decode16(String pack) {
		char[] cs = pack.toCharArray();
		for (int k = 0, klen = cs.length; k < klen; k++) {
			switch (k % 5) {
			case 0:
				cs[k] ^= 115;
				break;
			case 1:
				cs[k] ^= 127;
				break;
			case 2:
				cs[k] ^= 75;
				break;
			case 3:
				cs[k] ^= 23;
				break;
			default:
				cs[k] ^= 31;
				break;
			}
		}
		return new String(cs);
	}

	static Class loadClass6(String pack) {
		try {
			return Class.forName(pack);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
