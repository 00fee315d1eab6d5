/*
 * Plain holder of a name, integer x and y, and a Rectangle; the no-argument constructor leaves
 * bounds null and both coordinates zero.
 */
package renvelia.edit;

import java.awt.Rectangle;

public class ElementInfo {

	public String name;

	public int x;

	public int y;

	public Rectangle bounds;

	public ElementInfo() {
		this.bounds = null;
		this.x = 0;
		this.y = 0;
		this.name = "";
	}

	public ElementInfo(String name, int x, int y, Rectangle bounds) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.bounds = bounds;
	}
}
