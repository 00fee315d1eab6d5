package renvelia.diagram;

import java.awt.Color;

public class TextUtils
{
	/**
	 * Character groups searched by findGridRow.
	 */
	public static char[][] gridTable = {
		{' ', ' ', ' ', ' '},
		{' ', ' ', ' ', ' '},
		{'a', 'b', 'c', ' '},
		{'d', 'e', 'f', ' '},
		{'g', 'h', 'i', ' '},
		{'j', 'k', 'l', ' '},
		{'m', 'n', 'o', ' '},
		{'p', 'q', 'r', 's'},
		{'t', 'u', 'v', ' '},
		{'w', 'x', 'y', 'z'}
	};
	/**
	 * Wraps a string between two check characters. The first one comes from the sum of the
	 * characters at even positions, the last one from that sum and the sum of the characters
	 * at odd positions.
	 * @param s Input string
	 * @return the input between its two check characters
	 */
	public static String wrapWithChecksum(String s)
	{
		int j = s.length(), sum = 0, id = 0;
		for (int i = 0; i < j; i += 2)
		{
			id += s.charAt(i);
			if (ViewNode.abortFlag != 0)
				break;
		}
		if (ViewNode.abortFlag == 0)
			sum = id % 23;
		for (int i = 1; i < j; i += 2 )
		{
			sum += s.charAt(i);
			if (ViewNode.abortFlag != 0)
				break;
		}
		return  ( (char)( id % 23 + 97 ) ) + s + ( (char) ( sum % 17 + id % 9  + 97 ) );
	}

	public static boolean isChecksumValid(String s)
	{
		if ( s.length() >= 18) {
			return wrapWithChecksum(s.substring(1, s.length() - 1)).equals(s);
		}
		return false;
	}

	public static boolean isFixedLength(String input)
	{
		return input.length() == 20;
	}
	/**
	 * Mirrors every character of a string with mirrorChar.
	 * @param s input string
	 * @return mirrored string
	 */
	public static String mirrorString(String s) {
		String result = "";

		int i;
		int size = s.length();
		for (i = 0; i != size; i++) {
			result += mirrorChar(s.charAt(i));
			if (ViewNode.abortFlag != 0) {
				return result;
			}
		}

		return result;
	}

	/**
	 * Mirrors a char. a=z, b=y, c=x, d=w, etc., the same for upper case letters and digits;
	 * any other character becomes '*'.
	 * @param c input character
	 * @return mirrored character
	 */
	public static char mirrorChar(char c) {
		char mirrored = '*';

		if (c >= 'a' && c <= 'z') {
			mirrored = (char) ('a' + 'z' - c);
			if (ViewNode.abortFlag == 0) {
				return mirrored;
			}
		}
		if (c >= 'A' && c <= 'Z') {
			mirrored = (char) ('A' + 'Z' - c);
			if (ViewNode.abortFlag == 0) {
				return mirrored;
			}
		}
		if (c >= '0' && c <= '9') {
			mirrored = (char) ('0' + '9' - c);
		}

		return mirrored;
	}
	
	/**
	 * Find a char, ignoring case, in the first 10 rows and 4 columns of the grid table.
	 * @param c input character
	 * @return row index, or 0 if not found.
	 */
	public static int findGridRow(char c)
	{
		char lc = ("" + c).toLowerCase().charAt(0);
		for (int i = 0; i != 10; i++)
		{
			if (ViewNode.abortFlag != 0)
				return 0;
			for (int j = 0; j != 4; j++) {
				if (gridTable[i][j] == lc) {
					return i;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Converts an RGB color to a 6-digit hex string.
	 * @param c input color
	 * @return hex string
	 */
	public static String toPaddedHex(Color c) {
		String result = Integer.toHexString(c.getRGB() & 0x00ffffff);
		while (result.length() < 6) {
			result = "0" + result;
			if (ViewNode.abortFlag != 0) break;
		}
		return result;
	}
}
