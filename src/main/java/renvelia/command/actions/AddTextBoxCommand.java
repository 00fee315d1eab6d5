/*
 * Adds or removes the active page's primary ruler item. When the page already has one,
 * actionPerformed removes it through the editor's item controller. Otherwise it builds a new
 * GroupItem, wraps it in an AnnotationPainter and places it near the page centre by feeding a
 * synthetic mouse press to a PlaceTask. refreshState and isCheckable both rely on getTargetLine,
 * so the title text and the check state follow whether the focused page holds that item.
 */
package renvelia.command.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.editor.widget.GroupItem;
import renvelia.document.Page;
import renvelia.edit.task.PlaceTask;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.transform.AnnotationPainter;
import renvelia.ui.PaintButton;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class AddTextBoxCommand extends BaseCommand {
	
	public static final String NAME = "";
	private static final String TOOLTIP = "";
	private static final String unavailableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String availableMessage = Crypto.getInstance().decrypt(decode(""));
	private static final String ICON_KEY = "";
	/**
	 * Created once at class load; the constructor is private, so no other code can build an
	 * instance.
	 */
	public static AddTextBoxCommand INSTANCE = new AddTextBoxCommand(decode(""), decode(""));
	
	private AddTextBoxCommand(String name, String title) {
		super(name, title);
		setIconResource(decode(""));
		setSmallIconResource(decode(""));
		setLargeIconResource(decode(""));
	}
	
	public void actionPerformed(ActionEvent e) {
		if (isEnabled() == false) {
			return;
		}
		// The cast assumes the active view is an EditorPanel, and any other view type throws
		// ClassCastException.
		EditorPanel editor = (EditorPanel) QMainApp.getMainFrame().getActiveView();
		Page f = editor.getDocument();
		// an existing item is removed, otherwise a new one is placed by a simulated click
		GroupItem existingItem = f.getPrimaryRuler();
		if (existingItem != null) {
			// removeItems takes a collection of nodes, so the single item's node is wrapped in a
			// one-element Vector.
			Vector ac = new Vector();
			ac.add(existingItem.getNode());
			editor.getItemController().removeItems(editor.getCanvas(), ac);
			if (ShapeToolCommand.shiftPressed) {
			} else {
				return;
			}
		}
		GroupItem newItem = new GroupItem();
		AnnotationPainter pt = new AnnotationPainter(newItem);
		// Offsets by 200 and 50 to centre a box of that size: an 800 by 600 page gives the point
		// (300, 275).
		Point2D positionPoint = new Point2D.Double((f.getWidth() - 200) / 2, (f.getHeight() - 50) / 2);
		PlaceTask op = new PlaceTask(editor, pt);
		// A button-1 press with click count 1 at the truncated point, stamped with the current
		// time, so PlaceTask treats it as a user click.
		MouseEvent click = new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, new Date().getTime(), InputEvent.BUTTON1_MASK, (int) positionPoint.getX(),
				(int) positionPoint.getY(), 1, false);
		op.mouseClicked(click);
		// Re-evaluated after placing so the title reflects the item that now exists.
		refreshState();
	}
	
	public void refreshState() {
		super.refreshState();
		GroupItem item = getTargetLine();
		if (item == null) {
			setTitle(unavailableMessage + decode("") + AppUtils.formatShortcut(getShortcut()));
			if (ShapeToolCommand.shiftPressed) {
			} else {
				return;
			}
		}
		setTitle(availableMessage + decode("") + AppUtils.formatShortcut(getShortcut()));
	}
	
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}
	
	@Override
	public PaintButton createComponent() {
		return createSelectableMenuItem();
	}
	
	/**
	 * A checkbox entry shows as checked only while the focused page holds a primary ruler.
	 */
	public boolean isCheckable() {
		return getTargetLine() != null;
	}
	
	/**
	 * Returns null both when no view has focus and when the view has no document, so callers treat
	 * either case as having no item.
	 */
	public GroupItem getTargetLine() {
		EditorPanel p = getFocusedView();
		if (p == null) {
			return null;
		}
		Page ac = p.getDocument();
		if (ac == null) {
			return null;
		}
		return ac.getPrimaryRuler();
	}
	
	public boolean isAvailable() {
		// True only when the view is not editable and the command is not registered.
		return !isViewEditable() && !isRegistered();
	}
	
	@Override
	public Property getEditTarget() {
		return ProfileManager.getOption(decode(""), decode(""));
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// Each character is XORed with a key picked by its index modulo 5, so the key sequence
		// repeats every five characters: index 7 uses the same key as index 2.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
