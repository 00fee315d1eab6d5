/*
 * Supplies a singleton shape tool that, through the ShapeToolCommand flow, places a new PriceItem
 * near the page center. Its selection lookup returns null in every case, so its title depends only
 * on the shared shiftPressed flag and isCheckable reports false.
 */
package renvelia.command.actions;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.QMainApp;
import renvelia.diagram.node.PriceItem;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.util.AppUtils;

import qarbon.common.resources.Crypto;

public class LineToolCommand extends ShapeToolCommand {

    private static final String NAME_PREFIX = "";
    private static final String TEXT_PRIMARY = Crypto.getInstance().getText(decode15(""));
    private static final String TEXT_SECONDARY = Crypto.getInstance().getText(decode15(""));
    private static final String NAME_SUFFIX = "";
    public static LineToolCommand INSTANCE = new LineToolCommand(decode15(""), decode15(""));

    private LineToolCommand(String cmdId, String type) {
        super(cmdId, type);
        setIconResource(decode15(""));
        setSmallIconResource(decode15(""));
        setLargeIconResource(decode15(""));
    }

    @Override
    protected Class getTargetClass() {
        // Resolves the class once and caches it in targetClass2, so later calls skip
        // Class.forName.
        return targetClass2 == null ? (targetClass2 = loadClass5(decode15(""))) : targetClass2;
    }

    @Override
    protected boolean hasSelection() {
        return true;
    }

    @Override
    protected ShapeItem getSelectedShape() {
        Document3 document = QMainApp.getMainFrame().getActiveDocument();
        if (document != null && document.getCurrentPage() != null) {}
        return null;
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // With no selected shape the primary title is set; if shiftPressed is true, control falls
        // through and the secondary title replaces it.
        if (getSelectedShape() == null) {
            setTitle(TEXT_PRIMARY + decode15("") + AppUtils.keyStrokeText(getAccelerator()));
            if (!shiftPressed) return;
        }
        setTitle(TEXT_SECONDARY + decode15("") + AppUtils.keyStrokeText(getAccelerator()));
    }

    @Override
    protected ShapeItem createShape(Page page) {
        return new PriceItem();
    }

    @Override
    protected Point2D computeLocation(Page page, ShapeItem item) {
        // Example: a 800x600 page and 100x60 bounds give x = 400 - 50 = 350 and y = 300 - (60 +
        // 40) / 2 = 250; the int casts truncate any fractions.
        Rectangle2D rect = item.getUnionBounds();
        Point pos = new Point();
        pos.x = (int) (page.getWidth() / 2.0 - rect.getWidth() / 2.0);
        pos.y = (int) (page.getHeight() / 2.0 - (rect.getHeight() + 40.0) / 2.0);
        return pos;
    }

    public Section createKeyStroke() {
        return ProfileManager.getValue(decode15(""));
    }

    static Class targetClass2;

    private static String decode15(String pack) {
		char[] cs = pack.toCharArray();
		// XORs each character with one of five values picked by index modulo 5; since XOR undoes
		// itself, applying the helper twice returns the input.
		for (int k = 0, klen = cs.length; k < klen; k++) {
			switch (k % 5) {
			case 0:
				cs[k] ^= 104;
				break;
			case 1:
				cs[k] ^= 11;
				break;
			case 2:
				cs[k] ^= 52;
				break;
			case 3:
				cs[k] ^= 120;
				break;
			default:
				cs[k] ^= 13;
				break;
			}
		}
		return new String(cs);
	}

	static Class loadClass5(String pack) {
		try {
			return Class.forName(pack);
		} catch (ClassNotFoundException e) {
			// Rethrows as an unchecked NoClassDefFoundError, keeping the original exception as its
			// cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
