/*
 * Supplies RectToolCommand's hooks for a KeyItem. createShape makes the item and computeLocation
 * centres it on the page, with extra height allowance. getSelectedShape looks up the active page's
 * existing KeyItem, and refreshState uses it to choose the title. The shared instance is built at
 * class load through the private constructor.
 */
package renvelia.command.actions;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.QMainApp;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class CenterOffsetCommand extends RectToolCommand {
	
	public static final String NAME = "";
	private static final String TOOLTIP = "";
	private static final String unavailableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String availableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String ICON_KEY = "";
	public static CenterOffsetCommand INSTANCE4 = new CenterOffsetCommand(decode(""), decode(""));
	
	private CenterOffsetCommand(String name, String title) {
		super(name, title);
		setIconResource(decode(""));
		setSmallIconResource(decode(""));
		setLargeIconResource(decode(""));
	}
	
	protected boolean hasSelection() {
		return true;
	}
	
	protected Class getTargetClass() {
		try {
			// The class name is resolved at runtime from a decoded string, so a missing class
			// surfaces as NoClassDefFoundError on first call.
			return Class.forName(decode(""));
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * Null when there is no active document or active page, as well as when the page holds no
	 * KeyItem.
	 */
	protected ShapeItem getSelectedShape() {
		Document3 document = QMainApp.getMainFrame().getActiveDocument();
		if (document != null) {
			Page page = document.getActivePage();
			if (page != null) {
				return page.getKeyItem();
			}
		}
		return null;
	}
	
	public void refreshState() {
		super.refreshState();
		// the title depends on whether the page already holds this item
		if (getSelectedShape() == null) {
			setTitle(unavailableMessage + decode("") + AppUtils.formatShortcut(getShortcut()));
			if (ShapeToolCommand.shiftPressed) {
			} else {
				return;
			}
		}
		setTitle(availableMessage + decode("") + AppUtils.formatShortcut(getShortcut()));
	}
	
	@Override
	protected ShapeItem createShape(Page page) {
		return new KeyItem();
	}
	
	@Override
	protected Point2D computeLocation(Page page, ShapeItem item) {
		Point p = new Point();
		Rectangle2D rect = item.getBounds();
		double w = rect.getWidth();
		// The extra 40 moves the computed top edge up by 20: for a 1000 by 700 page and 100 by 40
		// bounds, x = 500 − 50 = 450 and y = 350 − 40 = 310.
		double h = rect.getHeight() + 40.0;
		p.x = (int) (page.getWidth() / 2.0 - w / 2.0);
		p.y = (int) (page.getHeight() / 2.0 - h / 2.0);
		return p;
	}
	
	@Override
	public Property getEditTarget() {
		// Looks up an option in ProfileManager by two decoded keys.
		return ProfileManager.getOption(decode(""), decode(""));
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index modulo 5; indices 0 and 5 share
		// the same key.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
