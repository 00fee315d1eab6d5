/*
 * Integer span from start to end, which overlaps treats as half-open; OffsetWrapper moves it with
 * shift.
 */
package renvelia.diagram;

public class IntRange
{
	int start;
	int end;
	
	public IntRange() { }

	public IntRange(int s, int e) {
		setRange(s, e);
	}
	
	public final int getStart() {
		return start;
	}
	
	public final int getEnd() {
		return end;
	}
	
	public int getLength() {
		return (end - start);
	}
	/** 1 for the one-tick range of playback, the span of a page otherwise. */
	public int getMode() { return getLength(); }

	/**
	 * Moves both ends, so the length stays the same.
	 */
	public final void shift(int len) {
		start += len;
		end += len;
	}
	
	public final void setRange(int s, int e) {
		start = s;
		end = e;
	}

	/**
	 * Half-open test: [0,10) and [10,20) do not overlap, while an empty range such as [5,5) still
	 * counts as inside [0,10).
	 */
	public final boolean overlaps(int start2, int end2) {
		return (start < start2) ? start2 < end : start < end2;
	}
	
	public String toString() {
		return xorDecode("")+start+xorDecode("")+end;
	}
	
	/**
	 * XORs each character with one of five keys cycled by position modulo 5.
	 */
	private static String xorDecode(String input) {
		char[] encrypted = input.toCharArray();
		int n = encrypted.length;

		for (int i = 0; i < n; i++) {
			// Use modulo 5 to cycle through 5 keys
			int keyChar;
			switch (i % 5) {
				case 0:
					keyChar = 0x79; // xor 121
					break;
				case 1:
					keyChar = 0x5d; // xor 93
					break;
				case 2:
					keyChar = 0x67; // xor 103
					break;
				case 3:
					keyChar = 0x0d; // xor 13
					break;
				default:
					keyChar = 0x32; // xor 50
					break;
			}

			encrypted[i] = (char) (encrypted[i] ^ keyChar);
		}

		return new String(encrypted);
	}
}
