package renvelia.options;

import javax.swing.text.Position;

/**
 * A range of document positions, from the start (inclusive) to the end (exclusive).
 */
class PositionRange {

	private Position start;
	private Position end;

	public PositionRange(Position start, Position end) {
		this.start = start;
		this.end = end;
	}

	public Position getStart() {
		return start;
	}

	public Position getEnd() {
		return end;
	}

	public boolean contains(int offset) {
		int start = this.start.getOffset();
		int end = this.end.getOffset();
		if (offset >= start && offset < end) {
			return true;
		}
		return false;
	}

}
