package renvelia.editor.widget;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdom.Attribute;

import renvelia.doc.xml.XmlElement;
import renvelia.edit.TextStyleController;
import renvelia.cell.Cell;
import renvelia.text.XmlParser;
import renvelia.text.XmlTagParser;
import qarbon.common.xml.XmlShapes;
import qarbon.common.exception.QExceptionManager;

/**
 * This class allows conversion between the styled document and its marked-up
 * version.
 */
public class HtmlConverter {

	private static final int INDENT_START = 8;
	private static final int DEFAULT_INDENT_LEVEL = 3;
	public static final int DEFAULT_FONT_SIZE = 12;
	public static final String EMPTY_TEXT = "";
	public static final Color DEFAULT_COLOR = Color.black;
	public static final int DEFAULT_ALIGNMENT = 0;

	private static HtmlConverter instance;
	private static HashMap entities;
	private static HashMap whitespaceEntities;
	// paired tables mapping markup font sizes to point sizes
	private static final int[] sizeKeys = {1, 2, 3, 4, 5, 6, 7};
	private static final int[] sizeValues = {8, 10, 12, 14, 18, 24, 36};

	private boolean trimWhitespace = true;
	private static Vector tagStack;

	public static HtmlConverter getInstance() {
		if (instance == null) {
			instance = new HtmlConverter();
		}
		return instance;
	}

	public HtmlConverter() {
		if (entities == null) {
			entities = new HashMap();
			entities.put(Character.toString((char)160),decode(""));
			entities.put(Character.toString((char)161),decode(""));
			entities.put(Character.toString((char)162),decode(""));
			entities.put(Character.toString((char)163),decode(""));

			entities.put(Character.toString((char)164),decode(""));
			entities.put(Character.toString((char)165),decode(""));
			entities.put(Character.toString((char)166),decode(""));
			entities.put(Character.toString((char)167),decode(""));

			entities.put(Character.toString((char)168),decode(""));
			entities.put(Character.toString((char)169),decode(""));
			entities.put(Character.toString((char)170),decode(""));
			entities.put(Character.toString((char)171),decode(""));

			entities.put(Character.toString((char)172),decode(""));
			entities.put(Character.toString((char)173),decode(""));
			entities.put(Character.toString((char)174),decode(""));
			entities.put(Character.toString((char)175),decode(""));

			entities.put(Character.toString((char)176),decode(""));
			entities.put(Character.toString((char)177),decode(""));
			entities.put(Character.toString((char)178),decode(""));
			entities.put(Character.toString((char)179),decode(""));

			entities.put(Character.toString((char)180),decode(""));
			entities.put(Character.toString((char)181),decode(""));
			entities.put(Character.toString((char)182),decode(""));
			entities.put(Character.toString((char)183),decode(""));

			entities.put(Character.toString((char)184),decode(""));
			entities.put(Character.toString((char)185),decode(""));
			entities.put(Character.toString((char)186),decode(""));
			entities.put(Character.toString((char)187),decode(""));

			entities.put(Character.toString((char)188),decode(""));
			entities.put(Character.toString((char)189),decode(""));
			entities.put(Character.toString((char)190),decode(""));
			entities.put(Character.toString((char)191),decode(""));

			entities.put(Character.toString((char)192),decode(""));
			entities.put(Character.toString((char)193),decode(""));
			entities.put(Character.toString((char)194),decode(""));
			entities.put(Character.toString((char)195),decode(""));

			entities.put(Character.toString((char)196),decode(""));
			entities.put(Character.toString((char)197),decode(""));
			entities.put(Character.toString((char)198),decode(""));
			entities.put(Character.toString((char)199),decode(""));

			entities.put(Character.toString((char)200),decode(""));
			entities.put(Character.toString((char)201),decode(""));
			entities.put(Character.toString((char)202),decode(""));
			entities.put(Character.toString((char)203),decode(""));

			entities.put(Character.toString((char)204),decode(""));
			entities.put(Character.toString((char)205),decode(""));
			entities.put(Character.toString((char)206),decode(""));
			entities.put(Character.toString((char)207),decode(""));

			entities.put(Character.toString((char)208),decode(""));
			entities.put(Character.toString((char)209),decode(""));
			entities.put(Character.toString((char)210),decode(""));
			entities.put(Character.toString((char)211),decode(""));

			entities.put(Character.toString((char)212),decode(""));
			entities.put(Character.toString((char)213),decode(""));
			entities.put(Character.toString((char)214),decode(""));
			entities.put(Character.toString((char)215),decode(""));

			entities.put(Character.toString((char)216),decode(""));
			entities.put(Character.toString((char)217),decode(""));
			entities.put(Character.toString((char)218),decode(""));
			entities.put(Character.toString((char)219),decode(""));

			entities.put(Character.toString((char)220),decode(""));
			entities.put(Character.toString((char)221),decode(""));
			entities.put(Character.toString((char)222),decode(""));
			entities.put(Character.toString((char)223),decode(""));

			entities.put(Character.toString((char)224),decode(""));
			entities.put(Character.toString((char)225),decode(""));
			entities.put(Character.toString((char)226),decode(""));
			entities.put(Character.toString((char)227),decode(""));

			entities.put(Character.toString((char)228),decode(""));
			entities.put(Character.toString((char)229),decode(""));
			entities.put(Character.toString((char)230),decode(""));
			entities.put(Character.toString((char)231),decode(""));

			entities.put(Character.toString((char)232),decode(""));
			entities.put(Character.toString((char)233),decode(""));
			entities.put(Character.toString((char)234),decode(""));
			entities.put(Character.toString((char)235),decode(""));

			entities.put(Character.toString((char)236),decode(""));
			entities.put(Character.toString((char)237),decode(""));
			entities.put(Character.toString((char)238),decode(""));
			entities.put(Character.toString((char)239),decode(""));

			entities.put(Character.toString((char)240),decode(""));
			entities.put(Character.toString((char)241),decode(""));
			entities.put(Character.toString((char)242),decode(""));
			entities.put(Character.toString((char)243),decode(""));

			entities.put(Character.toString((char)244),decode(""));
			entities.put(Character.toString((char)245),decode(""));
			entities.put(Character.toString((char)246),decode(""));
			entities.put(Character.toString((char)247),decode(""));

			entities.put(Character.toString((char)248),decode(""));
			entities.put(Character.toString((char)249),decode(""));
			entities.put(Character.toString((char)250),decode(""));
			entities.put(Character.toString((char)251),decode(""));

			entities.put(Character.toString((char)252),decode(""));
			entities.put(Character.toString((char)253),decode(""));
			entities.put(Character.toString((char)254),decode(""));
			entities.put(Character.toString((char)255),decode(""));

			entities.put(Character.toString((char)402),decode(""));
			entities.put(Character.toString((char)913),decode(""));

			entities.put(Character.toString((char)914),decode(""));
			entities.put(Character.toString((char)915),decode(""));
			entities.put(Character.toString((char)916),decode(""));
			entities.put(Character.toString((char)917),decode(""));

			entities.put(Character.toString((char)918),decode(""));
			entities.put(Character.toString((char)919),decode(""));
			entities.put(Character.toString((char)920),decode(""));
			entities.put(Character.toString((char)921),decode(""));

			entities.put(Character.toString((char)922),decode(""));
			entities.put(Character.toString((char)923),decode(""));
			entities.put(Character.toString((char)924),decode(""));
			entities.put(Character.toString((char)925),decode(""));

			entities.put(Character.toString((char)926),decode(""));
			entities.put(Character.toString((char)927),decode(""));
			entities.put(Character.toString((char)928),decode(""));
			entities.put(Character.toString((char)929),decode(""));

			entities.put(Character.toString((char)931),decode(""));
			entities.put(Character.toString((char)932),decode(""));
			entities.put(Character.toString((char)933),decode(""));
			entities.put(Character.toString((char)934),decode(""));

			entities.put(Character.toString((char)935),decode(""));
			entities.put(Character.toString((char)936),decode(""));
			entities.put(Character.toString((char)937),decode(""));
			entities.put(Character.toString((char)945),decode(""));

			entities.put(Character.toString((char)946),decode(""));
			entities.put(Character.toString((char)947),decode(""));
			entities.put(Character.toString((char)948),decode(""));
			entities.put(Character.toString((char)949),decode(""));

			entities.put(Character.toString((char)950),decode(""));
			entities.put(Character.toString((char)951),decode(""));
			entities.put(Character.toString((char)952),decode(""));
			entities.put(Character.toString((char)953),decode(""));

			entities.put(Character.toString((char)954),decode(""));
			entities.put(Character.toString((char)955),decode(""));
			entities.put(Character.toString((char)956),decode(""));
			entities.put(Character.toString((char)957),decode(""));

			entities.put(Character.toString((char)958),decode(""));
			entities.put(Character.toString((char)959),decode(""));
			entities.put(Character.toString((char)960),decode(""));
			entities.put(Character.toString((char)961),decode(""));

			entities.put(Character.toString((char)962),decode(""));
			entities.put(Character.toString((char)963),decode(""));
			entities.put(Character.toString((char)964),decode(""));
			entities.put(Character.toString((char)965),decode(""));

			entities.put(Character.toString((char)966),decode(""));
			entities.put(Character.toString((char)967),decode(""));
			entities.put(Character.toString((char)968),decode(""));
			entities.put(Character.toString((char)969),decode(""));

			entities.put(Character.toString((char)977),decode(""));
			entities.put(Character.toString((char)978),decode(""));
			entities.put(Character.toString((char)982),decode(""));
			entities.put(Character.toString((char)8226),decode(""));

			entities.put(Character.toString((char)8230),decode(""));
			entities.put(Character.toString((char)8242),decode(""));
			entities.put(Character.toString((char)8243),decode(""));
			entities.put(Character.toString((char)8254),decode(""));

			entities.put(Character.toString((char)8260),decode(""));
			entities.put(Character.toString((char)8472),decode(""));
			entities.put(Character.toString((char)8465),decode(""));
			entities.put(Character.toString((char)8476),decode(""));

			entities.put(Character.toString((char)8482),decode(""));
			entities.put(Character.toString((char)8501),decode(""));
			entities.put(Character.toString((char)8592),decode(""));
			entities.put(Character.toString((char)8593),decode(""));

			entities.put(Character.toString((char)8594),decode(""));
			entities.put(Character.toString((char)8595),decode(""));
			entities.put(Character.toString((char)8596),decode(""));
			entities.put(Character.toString((char)8629),decode(""));

			entities.put(Character.toString((char)8656),decode(""));
			entities.put(Character.toString((char)8657),decode(""));
			entities.put(Character.toString((char)8658),decode(""));
			entities.put(Character.toString((char)8659),decode(""));

			entities.put(Character.toString((char)8660),decode(""));
			entities.put(Character.toString((char)8704),decode(""));
			entities.put(Character.toString((char)8706),decode(""));
			entities.put(Character.toString((char)8707),decode(""));

			entities.put(Character.toString((char)8709),decode(""));
			entities.put(Character.toString((char)8711),decode(""));
			entities.put(Character.toString((char)8712),decode(""));
			entities.put(Character.toString((char)8713),decode(""));

			entities.put(Character.toString((char)8715),decode(""));
			entities.put(Character.toString((char)8719),decode(""));
			entities.put(Character.toString((char)8721),decode(""));
			entities.put(Character.toString((char)8722),decode(""));

			entities.put(Character.toString((char)8727),decode(""));
			entities.put(Character.toString((char)8730),decode(""));
			entities.put(Character.toString((char)8733),decode(""));
			entities.put(Character.toString((char)8734),decode(""));

			entities.put(Character.toString((char)8736),decode(""));
			entities.put(Character.toString((char)8743),decode(""));
			entities.put(Character.toString((char)8744),decode(""));
			entities.put(Character.toString((char)8745),decode(""));

			entities.put(Character.toString((char)8746),decode(""));
			entities.put(Character.toString((char)8747),decode(""));
			entities.put(Character.toString((char)8756),decode(""));
			entities.put(Character.toString((char)8764),decode(""));

			entities.put(Character.toString((char)8773),decode(""));
			entities.put(Character.toString((char)8776),decode(""));
			entities.put(Character.toString((char)8800),decode(""));
			entities.put(Character.toString((char)8801),decode(""));

			entities.put(Character.toString((char)8804),decode(""));
			entities.put(Character.toString((char)8805),decode(""));
			entities.put(Character.toString((char)8834),decode(""));
			entities.put(Character.toString((char)8835),decode(""));

			entities.put(Character.toString((char)8836),decode(""));
			entities.put(Character.toString((char)8838),decode(""));
			entities.put(Character.toString((char)8839),decode(""));
			entities.put(Character.toString((char)8853),decode(""));

			entities.put(Character.toString((char)8855),decode(""));
			entities.put(Character.toString((char)8869),decode(""));
			entities.put(Character.toString((char)8901),decode(""));
			entities.put(Character.toString((char)8968),decode(""));

			entities.put(Character.toString((char)8969),decode(""));
			entities.put(Character.toString((char)8970),decode(""));
			entities.put(Character.toString((char)8971),decode(""));
			entities.put(Character.toString((char)9001),decode(""));

			entities.put(Character.toString((char)9002),decode(""));
			entities.put(Character.toString((char)9674),decode(""));
			entities.put(Character.toString((char)9824),decode(""));
			entities.put(Character.toString((char)9827),decode(""));

			entities.put(Character.toString((char)9829),decode(""));
			entities.put(Character.toString((char)9830),decode(""));
			entities.put(Character.toString((char)9),decode(""));
			entities.put(Character.toString((char)34),decode(""));

			entities.put(Character.toString((char)38),decode(""));
			entities.put(Character.toString((char)60),decode(""));
			entities.put(Character.toString((char)62),decode(""));
			entities.put(Character.toString((char)338),decode(""));

			entities.put(Character.toString((char)339),decode(""));
			entities.put(Character.toString((char)352),decode(""));
			entities.put(Character.toString((char)353),decode(""));
			entities.put(Character.toString((char)376),decode(""));

			entities.put(Character.toString((char)710),decode(""));
			entities.put(Character.toString((char)732),decode(""));
			entities.put(Character.toString((char)8194),decode(""));
			entities.put(Character.toString((char)8195),decode(""));

			entities.put(Character.toString((char)8201),decode(""));
			entities.put(Character.toString((char)8204),decode(""));
			entities.put(Character.toString((char)8205),decode(""));
			entities.put(Character.toString((char)8206),decode(""));

			entities.put(Character.toString((char)8207),decode(""));
			entities.put(Character.toString((char)8211),decode(""));
			entities.put(Character.toString((char)8212),decode(""));
			entities.put(Character.toString((char)8216),decode(""));

			entities.put(Character.toString((char)8217),decode(""));
			entities.put(Character.toString((char)8218),decode(""));
			entities.put(Character.toString((char)8220),decode(""));
			entities.put(Character.toString((char)8221),decode(""));

			entities.put(Character.toString((char)8222),decode(""));
			entities.put(Character.toString((char)8224),decode(""));
			entities.put(Character.toString((char)8225),decode(""));
			entities.put(Character.toString((char)8240),decode(""));

			entities.put(Character.toString((char)8249),decode(""));
			entities.put(Character.toString((char)8250),decode(""));
			entities.put(Character.toString((char)8364),decode(""));

		}
		if (whitespaceEntities == null) {
			whitespaceEntities = new HashMap();
			whitespaceEntities.put(" ", decode(""));
		}
		tagStack = new Vector(1, 1);
	}

	/**
	 * Sets a flag that determines if entities in the inserted text are
	 * unescaped during conversion.
	 * 
	 * param value The new boolean value.
	 */
	public void setTrimWhitespace(boolean value) {
		trimWhitespace = value;
	}

	/**
	 * Returns the tag stack, which is cleared at each conversion to markup.
	 * 
	 * return The tag stack.
	 */
	public Vector getTagStack() {
		return tagStack;
	}

	/**
	 * Converts a document to a marked up String. This is the same thing as
	 * toMarkupRangeFlag but just encodes the entire length of the document.
	 * 
	 * param document The document to convert.
	 * 
	 * param useTableSize Whether font sizes are mapped through the size tables.
	 * 
	 * return The converted string.
	 */

	public String toMarkupFlag(StyledDocument document, boolean useTableSize) {
		return toMarkupRangeFlag(document, 0, document.getLength(), useTableSize);
	}

	/**
	 * Converts a document to a marked up String. This is the same thing as
	 * toMarkupRange but just encodes the entire length of the document.
	 * 
	 * param document The document to convert.
	 * 
	 * return The converted string.
	 */
	public String toMarkup(StyledDocument document) {
		return toMarkupRangeFlag(document, 0, document.getLength(), false);
	}

	/**
	 * Converts a document to a marked up String with the span defined by the
	 * indices provided.
	 * 
	 * param doc The document to convert
	 * 
	 * param startIndex The beginning of the span to encode. If this is inside
	 * the text run, only the remainder of that element is turned to text. If
	 * it's before the text run, the beginning of the string will be appended in
	 * the whole.
	 * 
	 * param endIndex The end of the span to encode. If this is inside the text
	 * run, only the remainder of the element is turned to text. If it's after
	 * the text run, the end of the string will be appended in the whole.
	 * 
	 * return The converted markup text as a String.
	 */
	public String toMarkupRange(StyledDocument document, int startIndex,
			int endIndex) {
		return toMarkupRangeFlag(document, startIndex, endIndex, false);
	}
	/**
	 * Converts a document to a marked up String with the span defined by the
	 * indices provided.
	 * 
	 * param doc The document to convert
	 * 
	 * param startIndex The beginning of the span to encode. If this is inside
	 * the text run, only the remainder of that element is turned to text. If
	 * it's before the text run, the beginning of the string will be appended in
	 * the whole.
	 * 
	 * param endIndex The end of the span to encode. If this is inside the text
	 * run, only the remainder of the element is turned to text. If it's after
	 * the text run, the end of the string will be appended in the whole.
	 * 
	 * return The converted markup text as a String.
	 */
	public String toMarkupRangeFlag(StyledDocument doc, int startIndex,
			int endIndex, boolean useTableSize) {
		boolean firstParagraph = true;
		boolean empty = true;

		StringBuffer text = new StringBuffer();
		ElementIterator i = new ElementIterator(doc);

		// reset path
		tagStack.removeAllElements();

		Element nodeDocument = null;
		while ((nodeDocument = i.next()) != null) {

			int nodeEnd = nodeDocument.getEndOffset();
			if (nodeEnd < startIndex) {
				continue;
			}
			int nodeStart = nodeDocument.getStartOffset();
			if (nodeStart > endIndex) {
				continue;
			}

			// leaf elements hold the styled text runs
			if (nodeDocument instanceof AbstractDocument.LeafElement) {
				

				AttributeSet a = nodeDocument.getAttributes();
				StringBuffer chars = new StringBuffer();
				empty = false;

				int start = nodeStart;
				int end = nodeEnd;
				try {

					if (start < startIndex)
						start = startIndex;
					if (end > endIndex)
						end = endIndex;
					int n = end - start;
					appendEscapedLines(doc.getText(start, n), chars);

				} catch (BadLocationException E) {
					E.printStackTrace();
					return EMPTY_TEXT;
				}

				if (chars.length() > 0) {
					boolean isItalic = isItalic(a);
					boolean isBold = isBold(a);
					boolean isUnderline = isUnderline(a);
					int nodeFontSize = getSize(a);
					nodeFontSize = levelToSize(nodeFontSize, useTableSize);
					String nodeFamily = getFamily(a);
					Color nodeColor = getForeground(a);

					Cell tagUtils = TextStyleController.fromAttributes(a);
					
					text.append(decode(""));
					text.append(decode("")
							+ nodeFontSize + "");
					text
							.append(decode("")
									+ nodeFamily + "");
					text.append(decode("")
							+ XmlShapes.colorToString(nodeColor) + "");
					text.append("");
					
					if (tagUtils != null)
						appendTagAttributes(tagUtils, text, start, end);
					
					if (isItalic)
						text.append(decode(""));
					if (isBold)
						text.append(decode(""));
					if (isUnderline)
						text.append(decode(""));
					
					text.append(chars);
					if (isUnderline)
						text.append(decode(""));
					if (isBold)
						text.append(decode(""));
					if (isItalic)
						text.append(decode(""));
					
					
					if (tagUtils != null)
						text.append(decode(""));
					
					text.append(decode(""));
				}
			} else if (nodeDocument.getName().equals(decode(""))) {

				empty = false;
				AttributeSet a = nodeDocument.getAttributes();
				int nodeFontSize = getParagraphFontSize(a);
				nodeFontSize = levelToSize(nodeFontSize, useTableSize);
				int alignment = getAlignment(a);

				if (!firstParagraph) {
					text.append(decode(""));

				}

				text.append(decode(""));
				text.append(decode(""));
				boolean alignDone = false;
				switch (alignment) {

				case StyleConstants.ALIGN_CENTER:
					text.append(decode(""));
					alignDone = true;
					break;
				case StyleConstants.ALIGN_JUSTIFIED:
					text.append(decode(""));
					alignDone = true;
					break;
				case StyleConstants.ALIGN_RIGHT:
					text.append(decode(""));
					alignDone = true;
					break;
				default:
					break;
				}
				if (!alignDone) {
					text.append(decode(""));
				}
				text.append(decode(""));
				text.append(decode(""));
				text.append(decode("") + nodeFontSize + "");
				text.append("");

				if (!firstParagraph) {
					text.append(decode(""));
					firstParagraph = false;
				} else {
					 firstParagraph = false;
				}
				
				
				text.append(decode(""));

			}

		}

		if (!empty) {
			text.append(decode(""));
		}

		return text.toString();
	}

	/**
	 * Used internally. This appends the XML form of a cell with all its
	 * attributes to a StringBuffer.
	 * 
	 * param ref The cell to be written
	 */
	public void appendTagAttributes(Cell ref, StringBuffer textStore,
			int start, int end) {
        
		XmlElement el = new XmlElement("");
		ref.appendXml(el);

		textStore.append("");
		textStore.append(el.getName());
		Iterator iterator = el.getAttributes().iterator();
		while (iterator.hasNext()) {
			
			Attribute attribute = (Attribute) iterator.next();
			textStore.append(" ");
			textStore.append(attribute.getQualifiedName());
			
			textStore.append(decode(""));
			textStore.append(attribute.getValue());
			textStore.append("");
			
		}

		textStore.append("");

	}

	/**
	 * Writes the content of the marked up source into the given document.
	 * 
	 * param doc The document to be fed with the source
	 * 
	 * param input The marked up source
	 */
	public void fromMarkup(StyledDocument doc, String input, boolean useTableSize) {
		fromMarkupAt(doc, input, 0, useTableSize);
	}

	/**
	 * Writes the content of the marked up source into the given document at
	 * the given location.
	 * 
	 * param doc The document to be populated from the source
	 * 
	 * param input The marked up source
	 * 
	 * param index The location within the document to insert the text.
	 */
	public void fromMarkupAt(StyledDocument doc, String input, int index, boolean useTableSize) {
		if (input == null || input.equals(EMPTY_TEXT)) {
			return;
		}

		StringReader reader = new StringReader(input);

		Color color = null;
		int fontSize = DEFAULT_FONT_SIZE;
		String family = decode("");
		Color foreRef = DEFAULT_COLOR;

		SimpleAttributeSet a = new SimpleAttributeSet();

		int paragraphStart = 0;
		int paragraphContainerElement = 0;
		String indentLevelString = null;
		

		XmlTagParser tagData = null;

		try {

			do {
				StringBuffer text = new StringBuffer();
				tagData = XmlParser.readTextInto(text, reader);
				index = index + insertSegment(doc, text.toString(), a, index);

				if (tagData == null) continue;

					
					if (tagData.getTagName().equals(decode(""))) {
						doc.insertString(index, "\n", a);
						index++;
					}
					
					else if (tagData.getTagName().equals("")) {
						setItalic(!tagData.isClosing(), a);
					}
					
					else if (tagData.getTagName().equals("")) {
						setBold(!tagData.isClosing(), a);
					}
					
					else if (tagData.getTagName().equals("")) {
						setUnderline(!tagData.isClosing(), a);
					}
					
					
					else if (tagData.getTagName().equals("")) {
						if (!tagData.isClosing()) {
							try {
								String layoutNdx = tagData
										.getAttribute(decode(""));
								String componentType = tagData
										.getAttribute(decode(""));
								String visibleString = tagData
										.getAttribute(decode(""));
								String labelString = tagData
										.getAttribute(decode(""));

								Cell tag = new Cell();
								if (layoutNdx != null) {
									tag.setValueFromString(layoutNdx);
								}
								if (componentType != null)
									tag.setTypeByName(componentType);
								if (visibleString != null) {
									boolean visible = Boolean.valueOf(visibleString).booleanValue();
									tag.setVisible(visible);
								}
								if (labelString != null) {
									tag.setText(labelString);
								}

								if (tag != null) {
									setTagAttribute(tag, a);
								}

							} catch (NumberFormatException exc) {
								exc.printStackTrace();
							}

						} else {
							clearTagAttribute(a);
						}
					}

					
					else if (tagData.getTagName().equals(decode(""))) {
						String localAttrValue = null;
						String localColorString = null;

						if (!tagData.isClosing()) {
							try {

								localAttrValue = tagData
										.getAttribute(decode(""));
								if (localAttrValue != null) {
									int ftype = Integer.parseInt(localAttrValue);
									fontSize = sizeToLevel(ftype, useTableSize);
								}
								localAttrValue = tagData
										.getAttribute(decode(""));
								if (localAttrValue == null) {
									localAttrValue = family;
								}
								family = localAttrValue;

								localColorString = tagData
										.getAttribute(decode(""));
								if (localColorString != null) {
									color = XmlShapes.parseColor(tagData
											.getAttribute(decode("")));
								}
								if (color == null) {
									color = foreRef;
								}
								foreRef = color;


								if (fontSize != 0) {
									setSize(fontSize, a);
								}
								if (family != null) {
									setFamily(family, a);
								}
								if (foreRef != null) {
									setForeground(foreRef, a);
								}
							} catch (NumberFormatException exc) {
								// do nothing
							}
							
							paragraphStart = index;
						} else {
							int paragraphEnd = index - 1;
							if (paragraphEnd >= paragraphStart) {
								SimpleAttributeSet sas = new SimpleAttributeSet();
								setParagraphFontSize(DEFAULT_FONT_SIZE, sas);
								doc.setParagraphAttributes(paragraphStart, paragraphEnd,
										sas, false);
							}
						}
					}

					
					else if (tagData.getTagName().equals("")) {
						if (!tagData.isClosing()) {
							try {
								indentLevelString = tagData
										.getAttribute(decode(""));
							} catch (NumberFormatException exc) {
							}
							paragraphContainerElement = index + 1;
						} else {
							SimpleAttributeSet sas = new SimpleAttributeSet();
							int level = index;
							if (indentLevelString != null) {
								if (indentLevelString.equals(decode(""))) {
									setAlignment(new Integer(
											StyleConstants.ALIGN_CENTER), sas);
								} else if (indentLevelString.equals(decode(""))) {
									setAlignment(new Integer(
											StyleConstants.ALIGN_RIGHT), sas);
								} else if (indentLevelString.equals(decode(""))) {
									setAlignment(new Integer(
											StyleConstants.ALIGN_JUSTIFIED), sas);
								} else {
									setAlignment(new Integer(
											StyleConstants.ALIGN_LEFT), sas);
								}

								doc.setParagraphAttributes(paragraphContainerElement,
										level, sas, false);
							}
						}
					}
					

			} while (tagData != null);
		} catch (IOException e) {
			QExceptionManager.getInstance().handle(e);
		} catch (BadLocationException e) {
			QExceptionManager.getInstance().handle(e);
		}
		return;
	}

	/**
	 * Used internaly. This adds a segment of text to the document directly
	 * processing whitespace to ensure spaces are maintained between the runs.
	 * 
	 * param doc The document to insert the text.
	 * 
	 * param text The text to be inserted.
	 * 
	 * param a The attribute set to assing to the characters
	 * 
	 * param index The location to insert the text.
	 * 
	 * return The number of characters added to the document.
	 */
	private int insertSegment(StyledDocument doc, String text,
			AttributeSet a, int index) {

		StringBuffer target = new StringBuffer();
		int length = 0;
		String processedText = null;

		try {

			boolean lastSpace = false;
			if (doc.getLength() > 0) {
				String lastChar = doc.getText(doc.getLength() - 1, 1);
				lastSpace = (lastChar.equals(" ")) ? true : false;
			}

			for (int i = 0; i < text.length(); i++) {
				char letter = text.charAt(i);
				if (Character.isWhitespace(letter)) {
					if (!lastSpace) {
						
						target.append(" ");
						
						// append a single space whitespace character
						
					}
				} else {
					target.append(letter);
					lastSpace = false;
				}
			}

			if (trimWhitespace) {
				processedText = unescapeText(target.toString());
			} else {
				processedText = target.toString();
			}

			
			doc.insertString(index, processedText, a);
		
		} catch (BadLocationException oops) {
		}

		if (processedText == null) {
			return 0;
		}
		length = processedText.length();

		return length;
	}

	/*
	 * Toggles an italic on or off
	 */
	private void setItalic(boolean b, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Italic, new Boolean(b));
	}

	/*
	 * Toggles bold on or off.
	 */
	private void setBold(boolean b, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Bold, new Boolean(b));
	}

	/*
	 * Toggles an underline on or off.
	 */
	private void setUnderline(boolean b, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Underline, new Boolean(b));
	}

	/*
	 * Sets a chaarcter font size.
	 */
	private void setSize(int size, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Size, new Integer(size));
	}

	/**
	 * Sets the fonts size of a paragraph in the DOM tree.
	 * 
	 * param size The new font size.
	 * 
	 * param a The AttributeSet to attach the value to.
	 */
	private void setParagraphFontSize(int size, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.FontSize, new Integer(size));
	}

	/**
	 * Sets thef font family of a run of text.
	 * 
	 * param name The text with the new font family name.
	 * 
	 * param a The AttributeSet to attach the family to.
	 */
	private void setFamily(String name, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Family, name);
	}

	/*
	 * Sets the foreground color (font color to most people)
	 */
	private void setForeground(Color color, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Foreground, color);
	}

	/**
	 * Adds a new alignment attribute to a fragment of text. This can be right,
	 * left, center or justify.
	 * 
	 * param align The alignment value
	 * 
	 * param a The AttributeSet that will gain the attribute.
	 * 
	 */
	private void setAlignment(Integer align, SimpleAttributeSet a) {
		a.addAttribute(StyleConstants.Alignment, align);
	}

	/**
	 * Adds a cell to the SimpleAttributeSet chain.
	 * 
	 * param ref The cell to add
	 * 
	 * param a The AttributeSet that will hold the cell
	 */
	private void setTagAttribute(Cell ref, SimpleAttributeSet a) {
		a.addAttribute(TextStyleController.ATTRIBUTE_KEY,
				ref);
	}

	/**
	 * Removes a cell from the current attribute set chain.
	 * 
	 * param a The AttributeSet holding the cell
	 */
	private void clearTagAttribute(SimpleAttributeSet a) {
		a.removeAttribute(TextStyleController.ATTRIBUTE_KEY);
	}

	/*
	 * Used internally converts a string to the marked up version line by line.
	 * Line breaks are dropped and special characters are escaped.
	 */
	private void appendEscapedLines(String text, StringBuffer buff) {

		StringReader reader = new StringReader(text);
		BufferedReader bufferedReader = new BufferedReader(reader);
		String currentLine = null;
		try {
			while ((currentLine = bufferedReader.readLine()) != null) {
				String escaped = escapeText(currentLine);
				buff.append(escaped);
				
			}

			bufferedReader.close();
			reader.close();
		} catch (IOException ignored) {
		}
		return;

	}

	/*
	 * Used internally converts a single line to the marked up version by
	 * escaping each of its characters.
	 */
	private String escapeText(String text) {

		StringBuffer convertedText = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			convertedText.append(escapeChar(text.charAt(i)));
		}

		return convertedText.toString();
	}

	/*
	 * The inverse of the above function that converts XML to plain text
	 */
	private String unescapeText(String text) {

		StringBuffer cleaned = new StringBuffer();
		for (int i = 0; i < text.length();) {
			char ch = text.charAt(i);
			String sub = null;
			if (ch == '&') {
				int begin = i;
				char current = ch;
				StringBuffer entityName = new StringBuffer("");
				while (true) {
					if (current != ';' && current != '<'
							&& i <= begin + 8 && i + 1 < text.length()) {
						i++;
						current = text.charAt(i);
						entityName.append(Character.toString(current));
					} else {
						break;
					}
				}

				// we now have a string that should represent the contents
				// of the entity

				if (current == ';') {
					sub = lookupEntityName(entityName.toString());
				} else {
					// we had an ampersand without an entity
					// reset position and append an & without the stuff
					// in-between
					sub = Character.toString('&');
					i = begin;
				}

			} else {
				sub = Character.toString(ch);
			}
			cleaned.append(sub);
			i++;
		}

		return cleaned.toString();
	}

	/**
	 * Part of the code is used to Unescape text. This code looks up the text
	 * of an entity in the HashMaps. It returns the matching character or null
	 * if it's not found
	 * 
	 * param value The characters to look for
	 * 
	 * return The character or null if it's not found
	 */
	private String lookupEntityName(String value) {
		Iterator iter = entities.keySet().iterator();
		// search for a match to the item within the HashMap. If a match is
		// found the key value is returned
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (entities.get(key).equals(value)) {
				return key;
			}
		}
		// search for a match to the item within the HashMap. If a match is
		// found the key value is returned
		iter = whitespaceEntities.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (whitespaceEntities.get(key).equals(value)) {
				return key;
			}
		}

		// Code process to here only if the required entity isn't found.
		return null;
	}

	/**
	 * Part of the code uses to Escape text. This code looks up a character in
	 * the HashMap. It returns the escape code or the character itself if it's
	 * not found
	 * 
	 * param value The char to look for
	 * 
	 * return The xml escape code or the character itself
	 */
	private String escapeChar(char character) {
		String charString = Character.toString(character);
		String entity = (String) entities.get(charString);
		if (entity == null) {
			return charString;
		} else {
			return entity;
		}
	}

	/*
	 * Gets the italics flag out of an AttributeSet
	 */
	private boolean isItalic(AttributeSet attr) {
		Boolean value = (Boolean) attr.getAttribute(StyleConstants.Italic);
		if (value != null) {
			return value.booleanValue();
		} else {
			return false;
		}
	}

	/*
	 * Gets the bold flag out of an AttributeSet
	 */
	private boolean isBold(AttributeSet attr) {
		Boolean value = (Boolean) attr.getAttribute(StyleConstants.Bold);
		if (value != null) {
			return value.booleanValue();
		} else {
			return false;
		}
	}

	/*
	 * Gets the underline flag out of an AttributeSet
	 */
	private boolean isUnderline(AttributeSet attr) {
		Boolean value = (Boolean) attr.getAttribute(StyleConstants.Underline);
		if (value != null) {
			return value.booleanValue();
		} else {
			return false;
		}
	}

	/*
	 * Gets the font size from and attribute set
	 */
	private int getSize(AttributeSet attr) {
		Integer value = (Integer) attr.getAttribute(StyleConstants.Size);
		if (value == null) {
			return DEFAULT_FONT_SIZE;
		} else {
			return value.intValue();
		}
	}

	/**
	 * Gets the size of the font for a entire paragraph.
	 * 
	 * param a The attribute set to scan for the font size.
	 * 
	 * return The paragraph font size.
	 */
	private int getParagraphFontSize(AttributeSet a) {
		Integer value = (Integer) a.getAttribute(StyleConstants.FontSize);
		if (value == null) {
			return DEFAULT_FONT_SIZE;
		} else {
			return value.intValue();
		}
	}

	/*
	 * Gets the font family name from and attribute set.
	 */
	private String getFamily(AttributeSet attr) {
		String value = (String) attr.getAttribute(StyleConstants.Family);
		if (value == null) {
			return decode("");
		} else {
			return value;
		}
	}

	/*
	 * Gets the forecolor for a document portion from and attribute set.
	 */
	private Color getForeground(AttributeSet attr) {
		Color value = (Color) attr.getAttribute(StyleConstants.Foreground);
		if (value == null) {
			return DEFAULT_COLOR;
		} else {
			return value;
		}
	}

	/**
	 * Gets the alignment for a paragraph from an attribute set. Alignments can
	 * be left, right, center or justify or not specified (which defaults to
	 * left)
	 * 
	 * param a The attribute set
	 * 
	 * return The int value specifying the alignment.
	 */
	private int getAlignment(AttributeSet a) {
		Integer value = (Integer) a
				.getAttribute(StyleConstants.Alignment);
		if (value == null) {
			return HtmlConverter.DEFAULT_ALIGNMENT;
		} else {
			return value.intValue();
		}
	}

	/*
	 * Takes a markup font size and matches a point size to that value. With the
	 * size table, sizes missing from it are estimated from a base of 8 points.
	 * If the value sent in is zero or less then a default is used.
	 */
	protected int sizeToLevel(int size, boolean useTableSize) {
		if (useTableSize) {
			if (size > 0) {
				if (indexOf(HtmlConverter.sizeKeys, size) >= 0) {
					return HtmlConverter.sizeValues[
							indexOf(HtmlConverter.sizeKeys, size)];
				} else if (size > 0) {
					return INDENT_START + (size - 1) * 2;
				} else {
					return INDENT_START;
				}

			} else {
				return INDENT_START;
			}
		} else {
			if (size > 0) {
				return size;
			} else {
				return DEFAULT_FONT_SIZE;
			}
		}

	}

	/**
	 * Takes a point size of a font and finds you the markup font size. If the
	 * size wasn't found in the table, it estimates the size from a base of 8
	 * points.
	 * 
	 * param size The point size of the font.
	 * 
	 * return The font size to apply.
	 */
	protected int levelToSize(int size, boolean useTableSize) {
		if (useTableSize) {
			if (size >= INDENT_START
					&& indexOf(HtmlConverter.sizeValues, size) >= 0) {
				return HtmlConverter.sizeKeys[
						indexOf(HtmlConverter.sizeValues, size)];
			} else if (size >= INDENT_START) {
				return 1 + (size - INDENT_START) / 2;
			} else {
				return 1;
			}
		} else {
			if (size > 0) {
				return size;
			} else {
				return HtmlConverter.DEFAULT_INDENT_LEVEL;
			}
		}
	}

	/*
	 * Used interally, finds the index of a value in an array so you can convert
	 * between the size tables. Returns -1 if it's not found.
	 */
	protected int indexOf(int[] array, int value) {
		if (array == null || array.length == 0) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}

		return -1;
	}
	
	
	// Restores a string hidden by XOR with a repeating five-value key
	private static String decode( String str )
	    {
	        char chars[] = str.toCharArray();
	        int len = chars.length;
	        for( int i = 0; i < len; i += 1 ) {
	            int key;
	            switch (i % 5) {
	            case 0:
	                key = 29;
	                break;
	            case 1:
	                key = 63;
	                break;
	            case 2:
	                key = 62;
	                break;
	            case 3:
	                key = 98;
	                break;
	            default:
	                key = 114;
	                break;
	            }
	            chars[ i ] = (char)( chars[ i ] ^ key );
	        }
	        return new String( chars );
	    }
	
}
