/*
 * A square handle of adjustable size, centred on a point in frame-relative coordinates, that tests
 * hits against that square.
 */
package renvelia.edit.controller;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A handle shown on the object being edited: a small square at a point of
 * the object's frame that the user can grab.
 */
public class Handle {

	private double x;
	private double y;
	private double size = 6;

	public void moveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setHandleSize(double size) {
		this.size = size;
	}

	public int getPosX() {
		// Truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
		return (int) x;
	}

	public int getPosY() {
		return (int) y;
	}

	public Rectangle2D getBounds() {
		// Centred on (x,y): at (10,10) with size 6 the square runs from 7 to 13 on each axis.
		return new Rectangle2D.Double(x - size / 2, y - size / 2, size, size);
	}

	public boolean contains(Point2D p) {
		// The left and top edges count as inside, the right and bottom ones do not, as
		// Rectangle2D.contains has it.
		return getBounds().contains(p);
	}
}
