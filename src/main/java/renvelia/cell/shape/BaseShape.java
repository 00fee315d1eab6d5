package renvelia.cell.shape;

import java.awt.Dimension;
import java.util.Map;

import org.jdom.Element;

import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.model.ProfileManager;
import renvelia.model.Section;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;
import qarbon.common.resources.Crypto;

/**
 * A custom shape class to add additional convenience functionality for
 * implementing subclasses.
 */
public class BaseShape extends BoundedShape {

	private int width = 0;
	private int height = 0;
	private int originX = 0;
	private int originY = 0;

	public static final String EMPTY = "";

	/**
	 * Constructor: BaseShape
	 */
	public BaseShape() {
		this(0, 0);

		originX = 0;
		originY = 0;
	}

	/**
	 * Constructor: BaseShape
	 */
	public BaseShape(double x, double y) {
		super(x, y);
	}

	/**
	 * Constructor: BaseShape
	 */
	public BaseShape(org.jdom.Element elem, Map idMap) {
		this();
		fromElement(elem, idMap);
	}

	public void setSize(Dimension size) {
		width = (int) size.getWidth();
		height = (int) size.getHeight();
	}

	public Dimension getSize3() {
		return new Dimension(width, height);
	}

	public Section getStyleSheet() {
		return ProfileManager.getValue(xorDecode(""));
	}

	public XmlElement toElement(XmlElement doc) {
		super.toElement(doc);

		if (originX != 0)
			XmlFactory.setAttribute(doc, "", XmlShapes.format(originX));

		if (originY != 0)
			XmlFactory.setAttribute(doc, "", XmlShapes.format(originY));

		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getWidth2()));
		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getHeight2()));

		if (width != 0)
			XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(width));

		if (height != width)
			XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(height));

		return doc;
	}

	public void fromElement(Element elem, Map idMap) {
		super.fromElement(elem, idMap);

		try {
			originX = XmlAttributes.getInt(elem, "", 0);
			originY = XmlAttributes.getInt(elem, "", 0);
		} catch (Exception e) {
			originX = 0;
			originY = 0;
		}

		try {
			width = XmlAttributes.getInt(elem, xorDecode(""), 0);
			height = XmlAttributes.getInt(elem, xorDecode(""), width);
		} catch (Exception e) {
			width = 0;
			height = 0;
		}

		int x, y;
		try {
			x = XmlAttributes.getInt(elem, xorDecode(""), 0);
			y = XmlAttributes.getInt(elem, xorDecode(""), 0);
		} catch (Exception e) {
			x = 100;
			y = 100;
		}
		moveTo(x, y);
	}

	public String getTypeName() {
		return Crypto.getInstance().decrypt(xorDecode(""));
	}

	private static String xorDecode(String input) {
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = '1';
				break;
			case 1:
				key = '\u0008';
				break;
			case 2:
				key = 'c';
				break;
			case 3:
				key = '\u0001';
				break;
			default:
				key = 'N';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
