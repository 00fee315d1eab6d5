/*
 * Supplies RectToolCommand's hooks for a ChoiceBlock. createShape makes a new block and
 * computeLocation always places it at the page origin. getSelectedShape looks up the active page's
 * existing block, and refreshState uses that to choose between two decrypted titles, each followed
 * by the formatted shortcut.
 */
package renvelia.command.actions;

import java.awt.Point;
import java.awt.geom.Point2D;

import renvelia.QMainApp;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class ZeroPositionCommand extends RectToolCommand {
	
	public static final String NAME = "";
	private static final String TOOLTIP = "";
	private static final String unavailableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String availableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String ICON_KEY = "";
	/**
	 * Built once at class load through the private constructor.
	 */
	public static ZeroPositionCommand INSTANCE5 = new ZeroPositionCommand(decode(""), decode(""));
	
	private ZeroPositionCommand(String name, String title) {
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
			// Resolves the target class by decoded name; a missing class is rethrown as
			// NoClassDefFoundError with the original cause.
			return Class.forName(decode(""));
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * Null when there is no active document or active page.
	 */
	protected ShapeItem getSelectedShape() {
		Document3 document = QMainApp.getMainFrame().getActiveDocument();
		if (document != null) {
			Page page = document.getActivePage();
			if (page != null) {
				return page.getChoiceBlock();
			}
		}
		return null;
	}
	
	public void refreshState() {
		super.refreshState();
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
		return new ChoiceBlock();
	}
	
	@Override
	protected Point2D computeLocation(Page page, ShapeItem item) {
		// The block is always placed at the page's top-left corner, whatever its size.
		return new Point(0, 0);
	}
	
	@Override
	public Property getEditTarget() {
		return ProfileManager.getOption(decode(""), decode(""));
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// The key depends only on the character's index modulo 5, so the same five keys repeat
		// along the string.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
