/*
 * Inserts a resizable text box in two stages that share the bounds and canvas fields. First,
 * actionPerformed records the active editor in canvas, clears EditManager and installs a
 * RangeSelectTask with a BoundsListener for this command. Later, insertTextBox builds the box from
 * bounds and places it on canvas, so actionPerformed must have run first, otherwise canvas is
 * still null. The listener reaches bounds through getBounds.
 */
package renvelia.command.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.QMainApp;
import renvelia.editor.widget.ResizableItem;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTool;
import renvelia.edit.task.PlaceTask;
import renvelia.edit.task.RangeSelectTask;
import renvelia.edit.task.SelectionTask;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.transform.AnnotationPainter;
import renvelia.util.AppUtils;

import qarbon.common.resources.Crypto;

public class InsertTextBoxCommand extends BaseCommand {

	public static final String BLANK = "";
	public static final int DEFAULT_HEIGHT = 22;
	public static final int DEFAULT_WIDTH = 100;
	private static final int UNUSED_FLAG = 0;
	private static final int UNUSED_INDEX = 0;
	private static final String UNUSED_TEXT = "";
	/**
	 * This must be initialised before instance below, because the constructor reads it and static
	 * fields initialise in order.
	 */
	private static final String baseText = Crypto.getInstance().decrypt(decode(UNUSED_TEXT));
	private static final String UNUSED_SUFFIX = "";

	private InsertTextBoxCommand(String name, String description) {
		super(name, description);
		setTitle(baseText + decode(UNUSED_SUFFIX)
				+ AppUtils.keyStrokeText(getAccelerator()));
		setIconResource(decode(UNUSED_SUFFIX));
		setSmallIconResource(decode(UNUSED_SUFFIX));
		setLargeIconResource(decode(UNUSED_SUFFIX));
		// Starts as an empty rectangle at the origin; zero sizes are replaced by the defaults in
		// insertTextBox.
		bounds = new Rectangle2D.Double();
		bounds.width = 0;
		bounds.height = 0;
		bounds.x = 0;
		bounds.y = 0;
	}

	public static InsertTextBoxCommand instance = new InsertTextBoxCommand(
			decode(UNUSED_TEXT), decode(UNUSED_TEXT));

	/**
	 * Bounds are kept across runs and never reset here, so values from an earlier selection remain
	 * until the listener overwrites them.
	 */
	private Rectangle2D.Double bounds;
	private EditorPanel canvas;

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		// 텍스트박스를 위한 그래픽 도구를 위한 범위를 선택한다.

		canvas = (EditorPanel) QMainApp.getMainFrame().getActiveView();
		RangeSelectTask task = new RangeSelectTask(
				canvas);
		task.setListener(new BoundsListener(this));
		// 현재 이벤트를 처리하는 Task를 변경한다.

		EditManager ma = EditManager.getInstance();

		// clear is called before setTask, so the range task is left as the manager's active task.
		ma.clear();

		ma.setTask(task);

	}

	protected void insertTextBox() {
		ResizableItem switcher = new ResizableItem();
		
		// A width of 0 or less becomes DEFAULT_WIDTH and a height of 0 or less becomes
		// DEFAULT_HEIGHT. For example, a 0 by 30 selection yields a 100 by 30 box.
		if (bounds.width <= UNUSED_FLAG)
			bounds.width = DEFAULT_WIDTH;

		if (bounds.height <= UNUSED_FLAG)
			bounds.height = DEFAULT_HEIGHT;

		// The same size is given to the item, to its component's size and preferred size
		// (truncated to int), and to the painter.
		switcher.moveTo(bounds.width, bounds.height);
		switcher.getComponent().setSize(new Dimension((int) bounds.width, (int) bounds.height));
		switcher.getComponent().setPreferredSize(new Dimension((int) bounds.width, (int) bounds.height));

		AnnotationPainter ap = new AnnotationPainter(switcher);
		ap.setSize(bounds.width, bounds.height);

		Point2D.Double pos = new Point2D.Double(bounds.x, bounds.y);
			
		PlaceTask task = new PlaceTask(
				canvas, ap);
		task.placeAt(pos);

		EditManager ma = EditManager.getInstance();
		EditTool task2 = ma.getTask();

		// Only when the current task is a SelectionTask is the painter installed, made that task's
		// container and selected. The cast to ContainerNode requires AnnotationPainter to be one.
		if (task2 instanceof SelectionTask) {
			EditManager.install(ap);
			((SelectionTask) task2).setContainer((ContainerNode) ap);

			((SelectionTask) task2).select(ap);
		}

		// When TranslationFiles.active is set, each insertion flips the shared
		// BaseCommand.toggleFlag.
		if (TranslationFiles.active)
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;

	}

	public boolean isAvailable() {
		return !isViewEditable() && !isRegistered();
	}

	public Property getEditTarget() {
		return ProfileManager.getOption(decode(UNUSED_TEXT),
				decode(UNUSED_TEXT));
	}

	// Gives the bounds listener access to the selected area.
	static Rectangle2D.Double getBounds(InsertTextBoxCommand command) {
		// Returns the live field, not a copy, so the listener's writes reach insertTextBox.
		return command.bounds;
	}

	/**
	 * XOR with mask[i % 5] per char; applying it twice yields the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int vector = 5;
		int mask[] = { 0x63, 0x0d, 0x3e, 0x7b, 0x78 };
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int index = i % vector;
			int delta = mask[index];
			chars[i] = (char) (c ^ delta);
		}
		return new String(chars);
	}

}
