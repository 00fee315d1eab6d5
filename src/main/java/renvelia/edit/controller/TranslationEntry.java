package renvelia.edit.controller;

/**
 * A resize handle: it sits on a corner or side of the frame, numbered
 * clockwise from 1 (north) to 8 (north-west).
 */
public class TranslationEntry extends ConstructorToken {

	private final EditController owner;
	private final int direction;

	public TranslationEntry(EditController owner, int direction) {
		this.owner = owner;
		this.direction = direction;
	}

	public EditController getOwner() {
		return owner;
	}

	public int getDirection() {
		return direction;
	}
}
