/*
 * Holds a text and a flag that getEnabled reads and setEnabled2 writes.
 */
package renvelia.diagram;

public class TextItem extends ViewNode
{
	String text;
	boolean enabled2;

	public String getText() {
		return text;
	}
	
	public void setText(String t) {
		text = t;
	}
	
	public boolean getEnabled() {
		return enabled2;
	}
	
	public void setEnabled2(boolean state) {
		enabled2 = state;
	}

	/**
	 * True unless text starts with the string xorDecode yields; text must be non-null.
	 */
	public boolean isNotPrefixed() {
		return text.indexOf(xorDecode("")) != 0;
	}

	/**
	 * Each character is XORed with a key picked by its position modulo 5.
	 */
	private static String xorDecode(String input) {
		char[] encrypted = input.toCharArray();
		int n = encrypted.length;

		for (int i = 0; i < n; i++) {
			// Use modulo 5 to cycle through 5 keys
			int keyChar;
			switch (i % 5) {
				case 0:
					keyChar = 0x63; // xor 99
					break;
				case 1:
					keyChar = 0x16; // xor 22
					break;
				case 2:
					keyChar = 0x49; // xor 73
					break;
				case 3:
					keyChar = 0x4e; // xor 78
					break;
				default:
					keyChar = 0x47; // xor 71
					break;
			}

			encrypted[i] = (char) (encrypted[i] ^ keyChar);
		}

		return new String(encrypted);
	}
}
