package renvelia.options;

import javax.swing.Icon;

/*
 * A list entry with a key, a label, an icon and a sort order.
 */
class ListEntry implements Comparable {

	private String key;
	private String label;
	private Icon icon;
	private int order;

	public ListEntry(String key, String label, Icon icon, int order) {
		this.key = key;
		this.label = label;
		this.icon = icon;
		this.order = order;
	}

	public Icon getIcon() {
		return this.icon;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}
	
	@Override
	public int compareTo(Object other) {
		ListEntry entry = (ListEntry)other;
		if (order < entry.order) return -1;
		if (order > entry.order) return 1;
		return 0;
	}
	
}
