package renvelia.render;

import java.awt.Color;
import java.awt.Paint;
import java.util.Hashtable;

import renvelia.doc.xml.XmlElement;
import renvelia.util.IndentedLog;

public class PaintItem extends BaseItem {
	Paint fill = Color.white;

	public PaintItem() {
	}

	/**
	 * Clone this object.
	 */
	public Object clone() {
		return (PaintItem)super.clone();
	}

	/**
	 * Print this objects structure.
	 */
	public void measure() {
		IndentedLog.logIndent(decodeString("") + Integer.toHexString(hashCode()));
		IndentedLog.logLine(decodeString("")
					+ fill
					+ decodeString(""));
		IndentedLog.unindent();
	}

	/**
	 * Every shape can be filled with a color.
	 */
	public void setFill(Paint p) {
		fill = p;
	}

	/**
	 * Every shape can be filled with a color.
	 */
	public Paint getFill() {
		return fill;
	}

	/**
	 * Most paints are simple colors. For these, getColor()
	 * is simply accessor that returns fill, casted to the
	 * Color type; otherwise it returns null.
	 */
	public Color getColor() {
		Color color = null;
		if (fill instanceof Color) {
			color = (Color) fill;
		}
		return color;
	}

	/**
	 * Persist
	 */
	public void storeState(Hashtable state) {
		super.storeState(state);

		if (fill instanceof Color) {
			Color c = (Color)fill;
			Integer rgb = new Integer(c.getRGB());
			state.put(decodeString(""), rgb);
		}
	}

	/**
	 * Resurrect
	 */
	public void restoreState(Hashtable state) {
		super.restoreState(state);
		if (state.containsKey(decodeString(""))) {
			Number rgb = (Number) state.get(decodeString(""));
			Color value = new Color(rgb.intValue());
			fill = value;
		}
	}

	public XmlElement toElement(XmlElement proto) {
		return null;
	}

	/**
	 * Z-order layer of this item.
	 */
	public int getZOrder() {
		return 0;
	}

	private static String decodeString(String encoded) {
		char [] chars = encoded.toCharArray();
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x7C;
					break;

				case 1:
					chars[i] ^= 0x11;
					break;

				case 2:
					chars[i] ^= 0x3F;
					break;

				case 3:
					chars[i] ^= 0x06;
					break;

				default:
					chars[i] ^= 0x6D;
					break;
			}
		}
		return new String(chars);
	}
}
