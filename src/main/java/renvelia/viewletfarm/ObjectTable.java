/*
 * Shows a VectorTableModel either directly or wrapped in a SortedTableModel, and keeps the sort
 * column and sort direction as per-table state. HeaderClickListener changes that state through
 * setSortColumn and toggleSortOrder, and then asks the wrapper to re-sort. The renderers read the
 * same state through the static accessors. Colors, the header font and icons are loaded once per
 * class in the static initializer from UIManager and the Crypto resources. They are handed out
 * through package-private static getters.
 */
package renvelia.viewletfarm;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import qarbon.common.resources.Crypto;

/**
 * Extension of <code>JTable</code> with sortable header panes.
 */
public class ObjectTable extends JTable {
	private static final Color selectionColor;
	private static final Color gridColor;
	private static final Color headerColor;
	private static final Color headerBorderColor;
	private static final Color highlightColor;
	private static final Color shadowColor;
	private static final Icon sortUpIcon;
	private static final Icon sortDownIcon;
	private static final Icon unsortedIcon;
	private static final Icon headerIcon;
	private static final Font headerFont;
	/**
	 * Fixed at construction; it decides whether getModel holds a SortedTableModel, and so whether
	 * getSortableModel returns it or null.
	 */
	private boolean sortable;
	/**
	 * Starts false and changes only through toggleSortOrder; sortColumn likewise starts at 0.
	 */
	private boolean sortAscending;
	private int sortColumn;

	static {
		selectionColor = UIManager.getColor(xorChars(""));
		gridColor = UIManager.getColor(xorChars(""));
		headerColor = UIManager.getColor(xorChars(""));
		headerBorderColor = UIManager.getColor(xorChars(""));
		highlightColor = new Color(162, 220, 55);
		shadowColor = new Color(34, 76, 0);
		sortUpIcon = Crypto.getInstance().getIcon(xorChars(""));
		sortDownIcon = Crypto.getInstance().getIcon(xorChars(""));
		unsortedIcon = Crypto.getInstance().getIcon(xorChars(""));
		headerIcon = Crypto.getInstance().getIcon(xorChars(""));
		headerFont = UIManager.getFont(xorChars(""));
	}

	/**
	 * Constructs a table.
	 * 
	 * @param model
	 *            table model
	 * @param sortable
	 *            <code>true</code> to make the table sortable,
	 *            <code>false</code> otherwise
	 */
	public ObjectTable(VectorTableModel model, boolean sortable) {
		super();
		this.sortable = sortable;
		// The wrapper is installed before the header listener, so clicks meet a SortedTableModel.
		// Auto-creation is turned off so that the structure-changed events the wrapper fires after
		// each sort do not rebuild the columns.
		if (this.sortable) {
			setModel(new SortedTableModel(this, model));
			getTableHeader().addMouseListener(
					new HeaderClickListener(this));
			setAutoCreateColumnsFromModel(false);
		}
		// For a sortable table this is skipped unless FileItem.interrupted is set, so the wrapper
		// remains the model.
		if (!this.sortable || FileItem.interrupted) {
			setModel(model);
		}
	}

	/**
	 * Returns the default cell renderer.
	 */
	public TableCellRenderer getCellRenderer(int col) {
		// A new renderer is created on every call, for any column index; createHeaderRenderer
		// returns the same kind.
		return new SortableHeaderRenderer(this, col);
	}

	/**
	 * The alignment argument is passed on unchanged as a column index.
	 */
	public TableCellRenderer createHeaderRenderer(int alignment) {
		return getCellRenderer(alignment);
	}

	/**
	 * Sets the sort column.
	 * 
	 * @param col
	 *            column index
	 */
	public void setSortColumn(int col) {
		sortColumn = col;
	}

	/**
	 * Toggles current sort order (ascending/descending).
	 */
	public void toggleSortOrder() {
		sortAscending = !sortAscending;
	}

	/**
	 * Retrieves the sort column.
	 * 
	 * @return current sort column
	 */
	public int getSortColumn() {
		return sortColumn;
	}

	/**
	 * Creates default table header pane.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new ColumnHeader(this, getColumnModel());
	}

	/**
	 * Returns null for non-sortable tables; the header click listener that calls this is attached
	 * only when the table is sortable.
	 */
	protected SortedTableModel getSortableModel() {
		if (sortable) {
			return (SortedTableModel) getModel();
		}
		return null;
	}

	static Icon getSortUpIcon() {
		return sortDownIcon;
	}

	static Font getHeaderFont() {
		return headerFont;
	}

	/**
	 * These static accessors let the renderers read one table's sort state without adding public
	 * getters.
	 */
	static int getSortColumnOf(ObjectTable t) {
		return t.sortColumn;
	}

	static boolean isSortAscending(ObjectTable t) {
		return t.sortAscending;
	}

	static Icon getUnsortedIcon() {
		return headerIcon;
	}

	static Icon getSortDownIcon() {
		return unsortedIcon;
	}

	static Icon getHeaderIcon() {
		return sortUpIcon;
	}

	static Color getSelectionColor() {
		return selectionColor;
	}

	static Color getHeaderColor() {
		return headerColor;
	}

	static Color getHeaderBorderColor() {
		return headerBorderColor;
	}

	static Color getTableGridColor() {
		return gridColor;
	}

	/**
	 * Each character is XORed with one of five fixed values chosen by its position modulo 5; the
	 * length is kept, and applying the method twice restores the input.
	 */
	private static String xorChars(String s) {
		char[] arr = s.toCharArray();
		for (int i = 0, j = arr.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				arr[i] ^= 11;
				continue;
			case 1:
				arr[i] ^= 57;
				continue;
			case 2:
				arr[i] ^= 12;
				continue;
			case 3:
				arr[i] ^= 70;
				continue;
			default:
				arr[i] ^= 9;
				continue;
			}
		}
		return new String(arr);
	}
}
