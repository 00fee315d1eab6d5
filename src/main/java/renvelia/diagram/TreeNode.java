/*
 * Holds a sequence of OffsetWrapper children laid end to end, plus descriptive strings and a row
 * and column index. A child's span runs from the previous child's getY() (0 for the first) up to
 * its own getY(), so getChildEnd, getTickCount and findChildAt all read those ends. hitTest keeps
 * current while the range overlaps it and otherwise looks up the child holding the range start,
 * then hands on to ViewNode's hitTest. paint draws only current, so a frame shows what the last
 * hitTest chose.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Rectangle;

public class TreeNode extends ViewNode
{
	/**
	 * Child chosen by hitTest and drawn by paint; null before the first hitTest or when no child
	 * contains the range start.
	 */
	OffsetWrapper current;
	int columnIndex;
	int rowIndex;
	
	String caption;
	String path;
	String name;
	String description;

	String summary;
	String title;
	String remark = "";
	String footer;
	String icon;
	String suffix = "";
	String status = "";
	String tag = "";
	String detail = "";
	String key;
	String comment = "";
	String hint;
	String note;
	String extra = "";
	
	/**
	 * icon and footer are left null; getFooter maps null to an empty string, but getIcon does not.
	 */
	public TreeNode() {
		key = "";
		note = "";
		hint = "";
		title = "";
		description = "";
		path = "";
		summary = "";
		name = "";
		caption = xorDecode("");
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	public void setRowIndex(int index) {
		rowIndex = index;
	}

	public int getColumnIndex() {
		return columnIndex;
	}
	
	public void setColumnIndex(int index) {
		columnIndex = index;
	}
	
	public String getPath() {
		return (path == null) ? "" : path;
	}
	
	public void setPath(String p) {
		path = p;
	}
	
	public void setCaption(String name) {
		System.out.println(xorDecode("")+name);
		caption = name;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public String getDescription() {
		return description; 
	}

	public void setDescription(String d) {
		description = d;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String k) {
		key = k;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String s) {
		summary = s;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setNote(String n) {
		note = n;
	}
	
	public String getHint() {
		return hint;
	}
	
	public void setHint(String h) {
		hint = h;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String t) {
		title = t;
	}
	
	public String getFooter() {
		return (footer == null) ? "" : footer;
	}
	
	public void setFooter(String f) {
		footer = f;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String i) {
		icon = i;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String s) {
		status = s;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String t) {
		tag = t;
	}
	
	public void setExtra(String e) {
		extra = e;
	}

	public String getExtra() {
		return extra;
	}

	public String getDetail() {
		return detail;
	}
	
	public void setDetail(String d) {
		detail = d;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String c) {
		comment = c;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String r) {
		remark = r;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String s) {
		suffix = s;
	}
	
	public OffsetWrapper getCurrent() {
		return current;
	}

	/**
	 * End of the child before index, which is where child index begins: with child ends 10, 25 and
	 * 40, index 0 gives 0, index 1 gives 10 and index 3 gives 40.
	 */
	public int getChildEnd(int index)
	{
		return index > 0
			? ((OffsetWrapper)children.elementAt(index-1)).getY()
			: 0;
	}
	
	public int getPageCount() { return childCount(); }

	/**
	 * The end of the last child, 40 in that example.
	 */
	public int getTickCount() { return getChildEnd(childCount()); }

	public String getPlayerName() { return getName(); }

	public int indexOfCurrent()
	{
		// Also -1 when current is not among the children.
		return current != null ? children.indexOf(current) : -1;
	}
	
	/**
	 * Looks for the child whose span holds index: 12 passes the first child (0..10) and matches
	 * the second (10..25); indexes below 0 or from the last end on return null.
	 */
	public OffsetWrapper findChildAt(int index)
	{
		int last = 0;
		for ( int i = 0; i < children.size(); i++ )
		{
			OffsetWrapper child = (OffsetWrapper) children.elementAt(i);
			int end = child.getY();
			if ( last <= index && index < end )
				return child;
			last = end;
			if ( abortFlag != 0 ) break;
		}
		
		return null;
	}
	
	public void paint(Graphics g) {
		if ( current != null )
			current.paint(g);
	}
	
	public ViewNode hitTest(Rectangle dirty, IntRange rng)
	{
		if ( current != null )
		{
			// The check uses current's own getX and getY, while the lookup uses the ends of
			// neighbouring children.
			if ( !rng.overlaps(current.getX(), current.getY()) )
			{
				current = findChildAt(rng.getStart());
				if ( abortFlag != 0 )
					current = findChildAt(rng.getStart());
			}
		}
		else
			current = findChildAt(rng.getStart());
		
		return super.hitTest(dirty, rng);
	}
	
	private static String xorDecode(String input) {
		char[] encrypted = input.toCharArray();
		int n = encrypted.length;

		for (int i = 0; i < n; i++) {
			// Use modulo 5 to cycle through 5 keys
			int keyChar;
			switch (i % 5) {
				case 0:
					keyChar = 0x76; // xor 118
					break;
				case 1:
					keyChar = 0x3f; // xor 63
					break;
				case 2:
					keyChar = 0x1d; // xor 29
					break;
				case 3:
					keyChar = 0x5d; // xor 93
					break;
				default:
					keyChar = 0x3c; // xor 60
					break;
			}

			encrypted[i] = (char) (encrypted[i] ^ keyChar);
		}

		return new String(encrypted);
	}
	
}
