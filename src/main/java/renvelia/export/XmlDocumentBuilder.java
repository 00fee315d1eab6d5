/*
 * Reads entries from a parsed XML root element, rebuilds each one as an XmlItemElement under a new
 * root, and writes that root to a file with JDOM. loadEntries drives the process. Each child that
 * has a summary child becomes one entry through addEntry, and each of the summary's own children
 * appends one text part to that entry. The file is written only if at least one entry was found.
 * Element and attribute names all pass through decodeString.
 */
package renvelia.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import renvelia.document.StringKeys;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.exception.QExceptionManager;

public class XmlDocumentBuilder implements StringKeys {
	protected final String xmlNamespace = decodeString("");
	protected Element rootElement;
	protected String rootVersion;
	/**
	 * Index given to the next entry; it starts at 0 and rises by one per addEntry, even across
	 * separate loadEntries calls.
	 */
	protected int entryCount;

	public Element getRootElement() {
		return rootElement;
	}

	/**
	 * Each entry carries the version read by loadEntries and the next running index. It is
	 * attached to the root as soon as it is created, so entries appear in call order.
	 */
	public XmlItemElement addEntry(String id, String name, String details,
			String summary) {
		XmlItemElement entry = new XmlItemElement(id, name, rootVersion,
				details, summary, entryCount);
		entryCount++;
		rootElement.addContent(entry.getElement());
		return entry;
	}

	/**
	 * Replaces any earlier root, so each call builds a fresh document. The rootElement argument
	 * must be non-null, since its getChild is called at once.
	 */
	public boolean loadEntries(Element rootElement, File docFile) {
		int flag = PageSetupDialog.branchFlag;
		boolean foundContents = false;
		this.rootElement = new Element(decodeString(""));
		Element contentElement = rootElement
				.getChild(decodeString(""));
		// A missing version attribute falls back to a fixed default.
		rootVersion = rootElement.getAttributeValue(decodeString(""));
		if (rootVersion == null)
			rootVersion = decodeString("");
		// count numbers only the children that have a summary. A child with no tag of its own gets
		// a fixed prefix plus that number; the third such child without a tag gets the prefix
		// followed by 3.
		int count = 1;
		Iterator i = rootElement.getChildren(decodeString("")).iterator();
		while (i.hasNext()) {
			Element detailsElement = (Element) i.next();
			Element summaryElement = detailsElement
					.getChild(decodeString(""));
			if (flag != 0)
				return false;
			if (summaryElement != null) {
				foundContents = true;
				String tag = detailsElement
						.getAttributeValue(decodeString(""));
				if (tag == null) {
					tag = decodeString("") + String.valueOf(count);
				}
				count++;
				// The name path is read without null checks, so both child levels must exist. For
				// the place and the detail, only the inner element may be missing, and then a
				// default is used.
				String name = XmlAttributes.textOf(summaryElement
						.getChild(decodeString(""))
						.getChild(decodeString("")));
				Element placeElement = summaryElement
						.getChild(decodeString(""))
						.getChild(decodeString(""));
				String place = (placeElement == null) ? decodeString("") : XmlAttributes
						.textOf(placeElement);
				Element summaryDetailElement = summaryElement
						.getChild(decodeString(""))
						.getChild(decodeString(""));
				XmlItemElement entry = addEntry(tag, name,
						(summaryDetailElement == null) ? decodeString("")
								: XmlAttributes
										.textOf(summaryDetailElement),
						place);
				Iterator j = summaryElement.getChildren(
						decodeString("")).iterator();
				while (j.hasNext()) {
					Element pElement = (Element) j.next();
					Element cElement = pElement
							.getChild(decodeString(""));
					String valueParentText = XmlAttributes
							.textOf(cElement);
					// The attribute is read without a null check, so every part element needs it.
					// A case-insensitive match marks the part as current for appendText.
					String xmlspace = pElement.getAttributeValue(decodeString(""));
					boolean returnWithPound = xmlspace
							.equalsIgnoreCase(decodeString(""));
					entry.appendText(valueParentText, returnWithPound);
					if (flag != 0)
						break;
				}
			}
			if (flag != 0)
				return false;
		}
		// Returns true, after writing the file, only if at least one child had a summary;
		// otherwise nothing is written.
		if (foundContents) {
			saveDocument(docFile);
			return true;
		} else
			return false;
	}

	/**
	 * Writes the current root as a pretty-printed document with an empty indent and normalized
	 * text, keeping the XML declaration. Failures are passed to QExceptionManager instead of being
	 * thrown.
	 */
	public void saveDocument(File docFile) {
		XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent("")
				.setEncoding(decodeString("")));
		outputter.setFormat(outputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));
		outputter.setFormat(outputter.getFormat().setOmitDeclaration(false));
		Document doc = new Document();
		doc.setRootElement(rootElement);
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(docFile);
			outputter.output(doc, stream);
			stream.close();
		} catch (Exception e) {
			QExceptionManager.getInstance().handle(e);
		}
	}

	/**
	 * Loads from one fixed input file into one fixed output file; when the input file does not
	 * exist, loadEntries receives null.
	 */
	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		File contentsFile = new File(decodeString(""));
		File docFile = new File(decodeString(""));
		InputStream fileIn = null;
		Element rootElement = null;
		if (contentsFile.exists()) {
			fileIn = new FileInputStream(contentsFile);
			rootElement = XmlAttributes.parse(fileIn);
		}
		XmlDocumentBuilder builder = new XmlDocumentBuilder();
		builder.loadEntries(rootElement, docFile);
	}

	/**
	 * Each character is XORed with one of five fixed values picked by its position modulo 5. The
	 * length is kept, and applying the method twice returns the input.
	 */
	private static String decodeString(String s1) {
		char[] sarray = s1.toCharArray();
		int xorNumber = 0;
		for (int i = 0, j = sarray.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				xorNumber = 88;
				break;
			case 1:
				xorNumber = 39;
				break;
			case 2:
				xorNumber = 119;
				break;
			case 3:
				xorNumber = 30;
				break;
			default:
				xorNumber = 50;
				break;
			}
			sarray[i] = (char)(sarray[i] ^ xorNumber);
		}
		return new String(sarray);
	}

}
