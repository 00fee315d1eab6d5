/*
 * Event object that records an integer x,y position along with its source.
 */
package renvelia.diagram;

import java.util.EventObject;

public class PointEvent extends EventObject {
	public PointEvent(Object source, int x, int y) {
		super(source);

		this.x = x;
		this.y = y;
	}

	public int getX() {
		return (x);
	}

	public int getY() {
		return (y);
	}

	int y, x;
}
