/*
 * Builds the JDOM element for one exported entry. The top element has id, version and index
 * attributes, and holds a CDATA name child, an attributes container, a text container and a detail
 * container. The text container holds a running list of part numbers plus the entry name; the
 * detail container holds a fixed text and a CDATA build number. appendText is then called once per
 * text part. Each call adds a numbered item holding the part as plain text, and appends that
 * number to the running list. Element names and fixed values come from decodeString.
 */
package renvelia.export;

import javax.swing.JTextPane;
import javax.swing.text.Document;

import org.jdom.CDATA;
import org.jdom.Element;

import renvelia.command.BaseCommand;
import qarbon.common.exception.QExceptionManager;

public class XmlItemElement {
	protected final String nameA = decodeString("");
	protected final String nameB = decodeString("");
	protected final String nameC = decodeString("");
	protected final String nameD = decodeString("");
	protected final String nameE = decodeString("");
	protected final String nameF = decodeString("");
	protected final String nameG = decodeString("");
	protected final String nameH = decodeString("");
	protected final String nameI = decodeString("");
	protected final String nameJ = decodeString("");
	protected final String nameK = decodeString("");
    protected final String nameL = decodeString("");
	protected final String nameM = decodeString("");
	protected final String nameN = decodeString("");
	protected final String nameO = decodeString("");
	protected final String nameP = decodeString("");
	protected final String nameQ = decodeString("");
	protected final String nameR = decodeString("");
	protected final String nameS = decodeString("");
	protected final String nameT = "";
	protected final String nameU = decodeString("");
	protected final String nameV = decodeString("");
	protected final String nameW = "";
	protected final String nameX = "";
	protected final String nameY = decodeString("");
	protected Element element;
	protected Element attributesElement;
	/**
	 * Number given to the next appended part, starting at 0.
	 */
	protected int entryIndex;
	/**
	 * Holds textElement, whose text is the running list of part numbers that appendText rebuilds
	 * on each call.
	 */
	protected Element textContainer;
	protected Element detailContainer;
	protected Element textElement;

	/**
	 * groupId becomes an attribute, groupName CDATA in the name child, name CDATA under the text
	 * container, buildNumber CDATA under the detail container, and itemNumber a decimal attribute.
	 * XmlDocumentBuilder.addEntry passes an entry's tag, name, detail and place in that order.
	 */
	XmlItemElement(String groupId, String groupName, String version,
			String name, String buildNumber, int itemNumber) {
		element = new Element(decodeString(""));
		element
				.setAttribute(decodeString(""), decodeString(""));
		element
				.setAttribute(decodeString(""), decodeString(""));
		// Every '#' becomes a space, so an id of a#b is stored as a b.
		String groupId2 = groupId.replace('#', ' ');
		element.setAttribute(decodeString(""), groupId2);
		element.setAttribute(decodeString(""), version);
		element.setAttribute(decodeString(""), String
				.valueOf(itemNumber));
		Element nameElement = new Element(decodeString(""));
		nameElement.setAttribute(decodeString(""),
				decodeString(""));
		nameElement.addContent(new CDATA(groupName));
		element.addContent(nameElement);
		attributesElement = new Element(decodeString(""));
		attributesElement
				.setAttribute(decodeString(""), decodeString(""));
		attributesElement.setAttribute(decodeString(""), "");
		element.addContent(attributesElement);
		entryIndex = 0;
		textContainer = new Element(decodeString(""));
		textContainer.setText(nameT);
		textContainer.setAttribute(decodeString(""),
				decodeString(""));
		textContainer.setAttribute(decodeString(""), nameX);
		textElement = new Element(decodeString(""));
		textElement.setText(nameT);
		textContainer.addContent(textElement);
		element.addContent(textContainer);
		Element nameTextElement = new Element(decodeString(""));
		nameTextElement.setAttribute(decodeString(""),
				decodeString(""));
		nameTextElement.addContent(new CDATA(name));
		textContainer.addContent(nameTextElement);
		detailContainer = new Element(decodeString(""));
		detailContainer.setAttribute(decodeString(""),
				decodeString(""));
		detailContainer.setAttribute(decodeString(""), "");
		Element pointsElement = new Element(decodeString(""));
		pointsElement.setText(decodeString(""));
		detailContainer.addContent(pointsElement);
		Element hyperlinkElement = new Element(decodeString(""));
		hyperlinkElement.setAttribute(decodeString(""),
				decodeString(""));
		hyperlinkElement.addContent(new CDATA(buildNumber));
		detailContainer.addContent(hyperlinkElement);
		element.addContent(detailContainer);
		if (BaseCommand.toggleFlag)
			PageSetupDialog.branchFlag++;
	}

	/**
	 * The part is converted with toPlainText and stored as CDATA in a new item tagged with the
	 * current index. The index is then appended to textElement's text, preceded by a separator
	 * when that text is already non-empty, and by a marker chosen by current. The first call uses
	 * index 0, the next 1, and so on.
	 */
	public void appendText(String text, boolean current) {
		Element itemElement = new Element(decodeString(""));
		itemElement.setAttribute(decodeString(""),
				String.valueOf(entryIndex));
		attributesElement.addContent(itemElement);
		Element scrElement = new Element(decodeString(""));
		String plainText = toPlainText(text);
		scrElement.addContent(new CDATA(plainText));
		scrElement.setAttribute(decodeString(""), decodeString(""));
		itemElement.addContent(scrElement);
		String textToAdd = textElement.getText();
		if (textToAdd.length() != 0)
			textToAdd += decodeString("");
		textToAdd += current ? nameT : decodeString("");
		textToAdd += "";
		textToAdd += String.valueOf(entryIndex);
		textToAdd += "";
		textElement.setText(textToAdd);
		entryIndex++;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Loads the text into a JTextPane set to a fixed content type, then reads back the text of the
	 * pane's document as that content type's editor kit parsed it. A new Swing component is
	 * created on each call. On a read failure the error goes to QExceptionManager and empty text
	 * is returned.
	 */
	public static String toPlainText(String text) {
		String newText = "";
		JTextPane textPane = new JTextPane();
		textPane.setContentType(decodeString(""));
		textPane.setText(text);
		Document doc = textPane.getDocument();
		try {
			newText = doc.getText(0, doc.getLength());
		} catch (Exception e) {
			QExceptionManager.getInstance().handle(e);
		}
		return newText;
	}
	
	/**
	 * Uses the same position-keyed XOR as XmlDocumentBuilder but a different five-value cycle;
	 * applying it twice returns the input.
	 */
	private static String decodeString(String s1) {
		char[] sarray = s1.toCharArray();
		int xorNumber = 0;
		for (int i = 0, j = sarray.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				xorNumber = 99;
				break;
			case 1:
				xorNumber = 62;
				break;
			case 2:
				xorNumber = 90;
				break;
			case 3:
				xorNumber = 15;
				break;
			default:
				xorNumber = 35;
				break;
			}
			sarray[i] = (char)(sarray[i] ^ xorNumber);
		}
		return new String(sarray);
	}
}
