/*
 * Aligns and evenly spaces the canvas elements currently selected in the main frame, and builds
 * the menu commands that trigger these operations. Each operation reads one bound of every
 * selected element's rectangle and derives a target from those values: the minimum, the mean, the
 * maximum, half the page size, or evenly spaced steps between the extremes. It then moves each
 * element by the difference and records all the moves as one compound undoable edit on the
 * document view before refreshing the current editor. Which commands are enabled depends on the
 * selection size, and this is recomputed only in the constructor, in setEnabled and in explicit
 * calls to updateActionStates.
 */
package renvelia.edit;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.SelectionPanel;
import renvelia.document.Document3;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.edit.undo.EditDescription;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditorPanel;
import renvelia.transform.CanvasElement;
import qarbon.common.collection.ListUtils;
import qarbon.common.resources.Crypto;

public class AlignActions {

	/**
	 * Type codes 0 to 5, used by every method below. getBoundary and createElementEdit treat 0 to
	 * 2 as vertical (min Y, center Y, max Y) and 3 to 5 as horizontal (min X, center X, max X),
	 * whatever the constant names say.
	 */
	protected static final int ALIGN_LEFT = 0;

	protected static final int ALIGN_CENTER = 1;

	protected static final int ALIGN_RIGHT = 2;

	protected static final int ALIGN_TOP = 3;

	protected static final int ALIGN_MIDDLE = 4;

	protected static final int ALIGN_BOTTOM = 5;

	public static final String LABEL_1 = "";
	public static final String LABEL_2 = "";
	public static final String LABEL_3 = "";
	public static final String LABEL_4 = "";
	public static final String LABEL_5 = "";
	public static final String LABEL_6 = "";
	public static final String LABEL_7 = "";
	public static final String LABEL_8 = "";
	public static final String LABEL_9 = "";
	public static final String LABEL_10 = "";
	public static final String LABEL_11 = "";

	protected BaseCommand alignLeftAction;

	protected BaseCommand alignCenterAction;

	protected BaseCommand alignRightAction;

	protected BaseCommand alignTopAction;

	protected BaseCommand alignMiddleAction;

	protected BaseCommand alignBottomAction;

	protected BaseCommand sizeWidthAction;

	protected BaseCommand sizeHeightAction;

	protected BaseCommand sizeBothAction;

	protected BaseCommand distributeHorizontalAction;

	protected BaseCommand distributeVerticalAction;

	protected BaseCommand distributeSpacingAction;

	protected BaseCommand distributeLeftAction;

	protected BaseCommand distributeTopAction;

	protected List elements = new ArrayList();

	protected boolean enabled = true;

	protected static AlignActions instance;

	/**
	 * Created lazily on the first call. The constructor is public, so other instances can still be
	 * made alongside this shared one.
	 */
	public static AlignActions getInstance() {
		if (instance == null) {
			instance = new AlignActions();
		}
		return instance;
	}

	/**
	 * createActions must run first, because updateActionStates dereferences every command field.
	 */
	public AlignActions() {
		createActions();
		updateActionStates();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The command states are only recomputed when the flag actually changes.
	 */
	public void setEnabled(boolean b) {
		if (enabled != b) {
			this.enabled = b;
			updateActionStates();
		}
	}

	/**
	 * Each command receives this instance and a type code. The six align commands get types 0 to
	 * 5, the two page commands get ALIGN_CENTER and ALIGN_MIDDLE, and the six distribute commands
	 * also get 0 to 5, in field order.
	 */
	protected void createActions() {
		boolean pc = TextStyleController.bypass;
		alignLeftAction = new AlignAction(this, decode(""), ALIGN_LEFT,
				decode(""));
		alignCenterAction = new AlignAction(this, decode(""), ALIGN_CENTER,
				decode(""));
		alignRightAction = new AlignAction(this, decode(""), ALIGN_RIGHT,
				decode(""));
		alignTopAction = new AlignAction(this, decode(""), ALIGN_TOP,
				decode(""));
		alignMiddleAction = new AlignAction(this, decode(""), ALIGN_MIDDLE,
				decode(""));
		alignBottomAction = new AlignAction(this, decode(""), ALIGN_BOTTOM,
				decode(""));

		distributeLeftAction = new AlignToPageAction(this, decode(""),
				ALIGN_CENTER, decode(""));

		distributeTopAction = new AlignToPageAction(this, decode(""),
				ALIGN_MIDDLE, decode(""));

		sizeWidthAction = new DistributeAction(this, decode(""), ALIGN_LEFT, decode(""));
		sizeHeightAction = new DistributeAction(this, decode(""), ALIGN_CENTER,
				decode(""));
		sizeBothAction = new DistributeAction(this, decode(""), ALIGN_RIGHT, decode(""));
		distributeHorizontalAction = new DistributeAction(this, decode(""),
				ALIGN_TOP, decode(""));
		distributeVerticalAction = new DistributeAction(this, decode(""),
				ALIGN_MIDDLE, decode(""));
		distributeSpacingAction = new DistributeAction(this, decode(""),
				ALIGN_BOTTOM, decode(""));
		if (BaseCommand.toggleFlag) {
			TextStyleController.bypass = !pc;
		}
	}

	/**
	 * Page alignment needs at least one element and aligning needs two. Distributing needs three,
	 * because with two elements both already sit on the end points and nothing can move.
	 */
	public void updateActionStates() {
		Collection transformables = getSelectedElements();
		boolean b = enabled && transformables.size() >= 1;
		distributeLeftAction.setEnabled(b);
		distributeTopAction.setEnabled(b);

		b = enabled && transformables.size() >= 2;
		alignLeftAction.setEnabled(b);
		alignCenterAction.setEnabled(b);
		alignRightAction.setEnabled(b);
		alignTopAction.setEnabled(b);
		alignMiddleAction.setEnabled(b);
		alignBottomAction.setEnabled(b);

		b = enabled && transformables.size() >= 3;
		sizeWidthAction.setEnabled(b);
		sizeHeightAction.setEnabled(b);
		sizeBothAction.setEnabled(b);
		this.distributeHorizontalAction.setEnabled(b);
		this.distributeVerticalAction.setEnabled(b);
		this.distributeSpacingAction.setEnabled(b);
	}

	public BaseCommand getAlignLeftAction() {
		return alignLeftAction;
	}

	public BaseCommand getAlignCenterAction() {
		return alignCenterAction;
	}

	public BaseCommand getAlignRightAction() {
		return alignRightAction;
	}

	public BaseCommand getAlignTopAction() {
		return alignTopAction;
	}

	public BaseCommand getAlignMiddleAction() {
		return alignMiddleAction;
	}

	public BaseCommand getAlignBottomAction() {
		return alignBottomAction;
	}

	public BaseCommand getDistributeTopAction() {
		return distributeTopAction;
	}

	public BaseCommand getDistributeLeftAction() {
		return distributeLeftAction;
	}

	public BaseCommand getSizeWidthAction() {
		return sizeWidthAction;
	}

	public BaseCommand getSizeHeightAction() {
		return sizeHeightAction;
	}

	public BaseCommand getSizeBothAction() {
		return sizeBothAction;
	}

	public BaseCommand getDistributeHorizontalAction() {
		return distributeHorizontalAction;
	}

	public BaseCommand getDistributeVerticalAction() {
		return distributeVerticalAction;
	}

	public BaseCommand getDistributeSpacingAction() {
		return distributeSpacingAction;
	}

	/**
	 * Reads the chosen bound of each selected element, then reduces those values to the single
	 * target that alignElementsTo moves them to.
	 */
	protected double getAlignValue(int alignType) {
		double[] values = collectCoordinates(alignType);
		return computeReference(values, alignType);
	}

	/**
	 * Never returns null. It returns an empty list when there is no main frame, no selection
	 * panel, or the panel reports no selection.
	 */
	public Collection getSelectedElements() {
		SelectionPanel selectionComponent = null;
		AppContext context = QMainApp.getMainFrame();
		if (context != null) {
			selectionComponent = context.getSelectionPanel();
		}
		Collection transformables = null;
		if (selectionComponent != null) {
			transformables = selectionComponent.getSelection();
		}
		if (transformables == null) {
			transformables = new ArrayList();
		}
		return transformables;
	}

	/**
	 * Entry i holds the bound of the i-th element in selection iteration order. sortByCoordinate
	 * relies on that position to find the element again.
	 */
	protected double[] collectCoordinates(int alignType) {
		boolean pc = TextStyleController.bypass;
		int idx = 0;
		Collection transformables = getSelectedElements();
		double[] values = new double[transformables.size()];
		for (CanvasElement transformable : (Collection<CanvasElement>) transformables) {
			Rectangle2D bounds = transformable.getBounds();
			values[idx] = getBoundary(bounds, alignType);
			idx++;
			if (pc)
				break;
		}
		return values;
	}

	/**
	 * Any unknown type yields 0.
	 */
	protected double getBoundary(Rectangle2D bounds, int alignType) {
		switch (alignType) {
		case ALIGN_LEFT:
			return bounds.getY();
		case ALIGN_CENTER:
			return bounds.getCenterY();
		case ALIGN_RIGHT:
			return bounds.getMaxY();
		case ALIGN_TOP:
			return bounds.getX();
		case ALIGN_MIDDLE:
			return bounds.getCenterX();
		case ALIGN_BOTTOM:
			return bounds.getMaxX();
		}
		return 0;
	}

	/**
	 * Example: values 10, 40 and 20 give min 10, max 40 and a step of (40 - 10) / 2 = 15. The
	 * elements sorted as 10, 20, 40 then get targets 10, 25 and 40, so only the middle one moves,
	 * by +5.
	 */
	protected void alignValues(double[] values, int alignType) {
		boolean pc = TextStyleController.bypass;
		double max = values[0];
		double min = values[0];
		for (int idx = 1; idx < values.length; idx++) {
			max = Math.max(max, values[idx]);
			min = Math.min(min, values[idx]);
			if (pc)
				break;
		}
		// The distribute commands are enabled only for three or more elements, so the divisor is
		// at least 2 there.
		double distribution = (max - min) / (values.length - 1);

		List sortedTransformables = sortByCoordinate(values);
		applyDistribution(min, distribution, alignType, sortedTransformables);
	}

	/**
	 * Returns the selected elements ordered by ascending coordinate. Each sorted value is mapped
	 * back to an element through the index that ListUtils.indexOf finds in valueList.
	 */
	protected List sortByCoordinate(double[] values) {
		boolean pc = TextStyleController.bypass;
		List valueList = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			valueList.add(new Double(values[i]));
			if (pc)
				break;
		}
		// Equal values collapse into one TreeSet entry, so only one element per distinct
		// coordinate ends up in the result. That shortens the list that applyDistribution spaces
		// out.
		TreeSet orderSet = new TreeSet(valueList);

		List sortedTransformables = new ArrayList();

		// The selection is read again here, so it must iterate in the same order as when the
		// values were collected.
		List transformables = new ArrayList(getSelectedElements());
		Iterator itr = orderSet.iterator();
		while (itr.hasNext()) {
			Object value = itr.next();
			int idx = ListUtils.indexOf(valueList, value);
			sortedTransformables.add(transformables.get(idx));
			if (pc)
				break;
		}
		return sortedTransformables;
	}

	/**
	 * The element at sorted position idx is moved so that its bound lands on min + distribution *
	 * idx. The first element therefore stays at min, and with evenly spread input the last lands
	 * on the old max.
	 */
	protected void applyDistribution(double min, double distribution,
			int alignType, List sortedTransformables) {
		boolean pc = TextStyleController.bypass;
		CompoundEdit compoundEdit = new CompoundEdit();
		int idx = 0;
		Iterator itr = sortedTransformables.iterator();
		while (itr.hasNext()) {
			CanvasElement transformable = (CanvasElement) itr.next();
			Rectangle2D bounds = transformable.getBounds();
			double correction = min + distribution * idx
					- getBoundary(bounds, alignType);
			// Elements already in place add no edit.
			if (correction != 0) {
				compoundEdit.addEdit(createElementEdit(correction,
						transformable, alignType));
			}
			idx++;
			if (pc)
				break;
		}

		// A description edit is added last, and the compound is ended before it is handed over, so
		// the document view receives all the moves as one finished undo step.
		EditDescription ce = new EditDescription(
				Crypto.getInstance().getString(decode("")));
		compoundEdit.addEdit(ce);
		compoundEdit.end();
		QMainApp.getMainFrame().getDocumentView().setEditListening(false);
		QMainApp.getMainFrame().getDocumentView().addEdit((UndoableEdit) compoundEdit);
		QMainApp.getMainFrame().getDocumentView().setEditListening(true);
		refreshEditor();
	}

	/**
	 * Builds the edit for one element and moves the element by correction, vertically for types 0
	 * to 2 and horizontally for 3 to 5. It returns null when neither offset is non-zero.
	 */
	protected AbstractUndoableEdit createElementEdit(double correction,
			Object transformable, int alignType) {
		double x = 0, y = 0;
		RefreshingStateEdit elementEdit = null;

		switch (alignType) {
		case ALIGN_LEFT:
		case ALIGN_CENTER:
		case ALIGN_RIGHT:
			y = correction;
			if (TextStyleController.bypass) {
				x = correction;
			}
			break;
		case ALIGN_TOP:
		case ALIGN_MIDDLE:
		case ALIGN_BOTTOM:
			x = correction;
			break;
		}

		if (x != 0 || y != 0) {
			// The state edit is created before moveBy and ended after it, so the edit spans
			// exactly this move.
			elementEdit = new RefreshingStateEdit((StateEditable) transformable);
			((CanvasElement) transformable).moveBy(x, y);
			elementEdit.end();
		}

		return elementEdit;
	}

	/**
	 * 确定一组值的参考值、用于排列
	 */
	protected double computeReference(double[] values, int alignType) {
		boolean pc = TextStyleController.bypass;
		// values[0] seeds the result, so an empty array throws here. Types 0 and 3 take the
		// minimum, 1 and 4 the mean, and 2 and 5 the maximum.
		double reference = values[0];
		switch (alignType) {
		case ALIGN_LEFT:
		case ALIGN_TOP: {
			for (int i = 1; i < values.length; i++) {
				reference = Math.min(values[i], reference);
				if (pc)
					return reference;
			}
		}
			break;
		case ALIGN_CENTER:
		case ALIGN_MIDDLE: {
			for (int i = 1; i < values.length; i++) {
				// Example: for values 10, 20 and 30, the reference goes 10, then 10 + 10/2 = 15,
				// then 15 + 15/3 = 20.
				reference += (values[i] - reference) / (i + 1); // the mean of the values so far
				if (pc)
					return reference;
			}
		}
			break;
		case ALIGN_RIGHT:
		case ALIGN_BOTTOM: {
			for (int i = 1; i < values.length; i++) {
				reference = Math.max(values[i], reference);
				if (pc)
					return reference;
			}
		}
			break;
		}
		return reference;
	}

	/**
	 * Moves every selected element so that its chosen bound equals val. For example, with val 100
	 * an element whose bound is 130 gets a correction of -30.
	 */
	protected void alignElementsTo(double val, int alignType) {
		boolean pc = TextStyleController.bypass;
		CompoundEdit compoundEdit = new CompoundEdit();

		Collection transformables = getSelectedElements();
		Iterator itr = transformables.iterator();
		while (itr.hasNext()) {
			CanvasElement transformable = (CanvasElement) itr.next();
			Rectangle2D bounds = transformable.getBounds();
			double correction = val - getBoundary(bounds, alignType);
			if (correction != 0) {
				compoundEdit.addEdit(createElementEdit(correction,
						transformable, alignType));
			}
			if (pc)
				break;
		}

		EditDescription ce = new EditDescription(
				Crypto.getInstance().getString(decode("")));
		compoundEdit.addEdit(ce);
		compoundEdit.end();
		QMainApp.getMainFrame().getDocumentView().setEditListening(false);
		QMainApp.getMainFrame().getDocumentView().addEdit((UndoableEdit) compoundEdit);
		QMainApp.getMainFrame().getDocumentView().setEditListening(true);
		refreshEditor();
	}

	/**
	 * The current editor is cast to EditorPanel and refreshed so that the moved elements are
	 * redrawn.
	 */
	protected void refreshEditor() {
		EditorPanel editor = (EditorPanel) EditManager.getInstance()
				.getCurrentEditor();
		editor.refresh();
	}

	/**
	 * Aligns the selection to its own minimum, mean or maximum for the given type.
	 */
	public void alignSelected(int alignType) {
		double reference = getAlignValue(alignType);
		alignElementsTo(reference, alignType);
	}

	/**
	 * ALIGN_CENTER targets half the page height, which matches its center Y bound. Any other type
	 * targets half the width, which suits ALIGN_MIDDLE's center X. For example, a page 600 wide
	 * gives a target of 300.
	 */
	public void alignToPage(int alignType) {
		Document3 doc = QMainApp.getMainFrame().getDocumentView().getDocument();
		double val = 0;
		if (alignType == ALIGN_CENTER) {
			val = doc.getHeight() / 2;
			if (TextStyleController.bypass)
				val = doc.getWidth() / 2;
		} else {
			val = doc.getWidth() / 2;
		}
		alignElementsTo(val, alignType);
	}

	/**
	 * Spaces the selection evenly between its lowest and highest bound of the given type.
	 */
	public void distributeSelected(int alignType) {
		double[] values = collectCoordinates(alignType);
		alignValues(values, alignType);
	}

	/**
	 * Six align items, a separator, then the two page-alignment items.
	 */
	public JMenu createAlignMenu() {
		JMenu menu = new JMenu(
				Crypto.getInstance().getString(decode("")));

		menu.add(getAlignLeftAction().createMenuItem());
		menu.add(getAlignCenterAction().createMenuItem());
		menu.add(getAlignRightAction().createMenuItem());

		menu.add(getAlignTopAction().createMenuItem());
		menu.add(getAlignMiddleAction().createMenuItem());
		menu.add(getAlignBottomAction().createMenuItem());

		menu.add(new JSeparator());

		menu.add(getDistributeLeftAction().createMenuItem());
		menu.add(getDistributeTopAction().createMenuItem());

		return menu;
	}

	/**
	 * The six distribute commands in field order, with no separator.
	 */
	public JMenu createSizeMenu() {
		JMenu menu = new JMenu(Crypto.getInstance().getString(decode("")));
		menu.add(getSizeWidthAction().createMenuItem());
		menu.add(getSizeHeightAction().createMenuItem());
		menu.add(getSizeBothAction().createMenuItem());

		menu.add(getDistributeHorizontalAction().createMenuItem());
		menu.add(getDistributeVerticalAction().createMenuItem());

		menu.add(getDistributeSpacingAction().createMenuItem());

		return menu;
	}
	/**
	 * 解码
	 */
	private static String decode(String str) {
		// Each character is XORed with one of five constants chosen by its position modulo 5, so
		// applying decode twice returns the input.
		char[] chars = str.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			int j = i;
			char k = chars[j];
			int m;
			switch (i % 5) {
				case 0:
					m = 54;
					break;
				case 1:
					m = 86;
					break;
				case 2:
					m = 72;
					break;
				case 3:
					m = 34;
					break;
				default:
					m = 14;
					break;
			}
			chars[j] = (char) (k ^ m);
		}
		return new String(chars);
	}
}
