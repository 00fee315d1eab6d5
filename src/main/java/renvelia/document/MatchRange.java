/*
 * Immutable holder of a kind code and start and end offsets, set once in the constructor and read
 * through getters.
 */
package renvelia.document;

/**
 * A marked range of text: its kind and its start and end offsets.
 */
public class MatchRange {

	private final int kind;
	private final int start;
	private final int end;

	public MatchRange(int kind, int start, int end) {
		this.kind = kind;
		this.start = start;
		this.end = end;
	}

	public int getKind() {
		return kind;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
