/*
 * Supplies the cell values for a table whose rows are FileItem objects held in the inherited row
 * vector, one item per row, with each column index mapped to one property of that item. Columns 0
 * and 1 give the display name and title. Columns 2 and 3 are built from the item's attribute
 * Hashtable. Columns 4 to 7 apply only to files and give size, modified date, check-out state and
 * version; any other item gets an empty string there. The panel passed in is used only to obtain
 * its date format.
 */
package renvelia.viewletfarm;

import java.util.Hashtable;
import java.util.Vector;

import qarbon.common.resources.Crypto;

/**
 * Table model for item viewer.
 */
class ItemTableModel extends VectorTableModel {
	private final ViewletTablePanel context;

	/**
	 * Constructs a table model object.
	 * 
	 * @param context
	 *            panel requesting this model
	 * @param rows
	 *            table content
	 * @param columnNames
	 *            column names
	 */
	public ItemTableModel(ViewletTablePanel context, Vector rows,
			Vector columnNames) {
		super(rows, columnNames);
		this.context = context;
	}

	/**
	 * Returns the value at <code>rowIndex</code>.
	 * 
	 * @param rowIndex
	 *            row index
	 * @param columnIndex
	 *            column index
	 * @return expected cell object
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The cast requires every row to be a FileItem; any other row type throws
		// ClassCastException.
		FileItem fi = (FileItem) getRows().get(rowIndex);
		switch (columnIndex) {
		case 1: // '\001'
			return fi.getDisplayTitle();

		case 0: // '\0'
			return fi.getDisplayName();

		case 2: // '\002'
			Hashtable attrs = fi.getAttributes();
			// Items with no attribute table give an empty cell instead of failing.
			if (attrs == null) {
				return "";
			}
			Integer fromObject = (Integer) attrs.get(xorChars(""));
			Integer toObject = (Integer) attrs.get(xorChars(""));
			StringBuffer sb = new StringBuffer();
			// Both bounds must be present, or the cell stays empty; for example, 3 and 7 are
			// appended in that order with the literal separator between them.
			if (fromObject != null && toObject != null) {
				sb.append(fromObject).append("").append(toObject);
			}
			return sb.toString();

		case 3: // '\003'
			attrs = fi.getAttributes();
			if (attrs == null) {
				return "";
			}
			Integer sum = (Integer) attrs.get(xorChars(""));
			if (sum == null) {
				return "";
			}
			sb = new StringBuffer();
			sb.append(sum).append(" ");
			// A sum above one takes the getEmptyLabel text; a sum of one, zero or less takes
			// getHeaderLabel, so 1 gives "1 " followed by the header label.
			if (sum.intValue() > 1) {
				sb.append(ViewletTablePanel.getEmptyLabel());
				if (FileItem.interrupted) {
					sb.append(ViewletTablePanel.getHeaderLabel());
				}
			} else {
				sb.append(ViewletTablePanel.getHeaderLabel());
			}
			return sb.toString();

		case 4: // '\004'
			if (fi.isFile()) {
				StringBuffer sb2 = new StringBuffer();
				sb2.append(fi.getSizeKb()).append(xorChars(""));
				return sb2.toString();
			} else {
				return "";
			}

		case 5: // '\005'
			if (fi.isFile()) {
				return ViewletTablePanel.getDateFormat(context).format(
						fi.getModifiedDate());
			} else {
				return "";
			}

		case 6: // '\006'
			if (fi.isFile()) {
				if (fi.isCheckedOut()) {
					// The check-out owner is substituted into a resource format string through
					// Crypto.format.
					return Crypto.getInstance().format(
							xorChars(""), (Object) fi.getCheckedOutTo());
				} else {
					return ViewletTablePanel.getDefaultLabel();
				}
			} else {
				return "";
			}

		case 7: // '\007'
			if (fi.isFile()) {
				// The version is returned as a Double rather than as formatted text.
				return new Double(fi.getVersion());
			} else {
				return "";
			}
		}
		return "";
	}

	/**
	 * Each character is XORed with one of five fixed values chosen by its position modulo 5, so
	 * the length is kept and applying the method twice gives back the input.
	 */
	private static String xorChars(String s) {
		char[] arr = s.toCharArray();
		for (int i = 0, j = arr.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				arr[i] ^= 0x1e;
				continue;
			case 1:
				arr[i] ^= 0x19;
				continue;
			case 2:
				arr[i] ^= 0x61;
				continue;
			case 3:
				arr[i] ^= 0x5c;
				continue;
			default:
				arr[i] ^= 0x7b;
				continue;
			}
		}
		return new String(arr);
	}
}
