package renvelia.imagecache;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.doc.xml.XmlDocument;
import renvelia.doc.xml.XmlElement;

import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.io.ImageReader;
import qarbon.common.xml.XmlAttributes;

public class ViewletWriter {

	/**
	 * Constructor ViewletWriter
	 */
	public ViewletWriter() {
		super();
	}

	/**
	 * Writes the document of the store as XML and, if a map is given,
	 * collects the encoded page images in it.
	 * 
	 * @param proj the store holding the session
	 * @param oStream the stream to write to
	 * @param imageMap receives the page images by key, may be null
	 */
	public void write(DocumentStore proj, OutputStream oStream, Map imageMap) {
		Document3 document = ((EditSession) proj.getSession()).getDocument();
		XmlElement element = document.toElement((XmlElement) null);
		XmlAttributes.write(new XmlDocument(element), oStream, false, true, null);

		if (imageMap != null) {
			Iterator keyIter = document.pageIterator();

			while (keyIter.hasNext() && (AbstractProjectCodec.stopFlag == 0)) {
				Page page = (Page) keyIter.next();

				if (page.getImage() != null) {
					imageMap.put(page.getKey(), ImageReader.read(page.getImage()));
				}
			}
		}
	}

	/**
	 * Method exportElement
	 * 
	 * @param store
	 *            A DocumentStore
	 * @param page
	 *            A Page
	 * @return An Element
	 */
	public Element exportElement(DocumentStore store, Page page) {
		return page.toElement((XmlElement) null);
	}
}
