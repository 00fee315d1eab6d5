/*
 * Compares Integer row indexes by looking up each row's value in the model at the table's sort
 * column. The column and the direction are read on every call, so a change takes effect on the
 * next comparison.
 */
package renvelia.viewletfarm;

import java.util.Comparator;

/**
 * Orders row indexes of a table model by the values of the table's sort column, in the table's sort order.
 */
class RowComparator implements Comparator {

	private final ObjectTable table;
	private final VectorTableModel model;

	RowComparator(ObjectTable table, VectorTableModel model) {
		this.table = table;
		this.model = model;
	}

	public int compare(Object a, Object b) {
		int column = ObjectTable.getSortColumnOf(table);
		Object first = model.getValueAt(((Integer) a).intValue(), column);
		Object second = model.getValueAt(((Integer) b).intValue(), column);
		int result;
		// In ascending order nulls come before values. Two values of one Comparable class use
		// compareTo. Anything else compares toString ignoring case, so Integer 10 against String
		// "9" compares "10" with "9" and comes first.
		if (first == null || second == null)
			result = first == second ? 0 : first == null ? -1 : 1;
		else if (first instanceof Comparable && first.getClass() == second.getClass())
			result = ((Comparable) first).compareTo(second);
		else
			result = first.toString().compareToIgnoreCase(second.toString());
		return ObjectTable.isSortAscending(table) ? result : -result;
	}
}
