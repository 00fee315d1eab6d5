/*
 * A handle that carries the direction number it was made with, stored as given without a range
 * check.
 */
package renvelia.edit.controller;

/**
 * A resize handle: it sits on a corner or side of the frame, numbered
 * clockwise from 1 (north) to 8 (north-west).
 */
public class ResizeHandle extends Handle {

	private final int direction;

	public ResizeHandle(EditController owner, int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}
}
