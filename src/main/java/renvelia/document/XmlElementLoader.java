/*
 * Resolves the image references of a project's pages into the renderer's image cache before
 * rendering, using a ProjectRenderer whose rendering starts switched off. loadAll renders every
 * page of the model in turn. loadElement takes an XML element naming a page and walks its subtree
 * with loadChildren, looking references up in the project's resource store. It then renders that
 * page at the model's width and height and switches rendering off again. A reference with no uid
 * or no matching resource switches rendering on, and a missing resource is also logged.
 */
package renvelia.document;

import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.xml.XmlAttributes;

public class XmlElementLoader extends ProjectRenderer {

	private static Logger logger = LogManager
			.getLogger(decodeString(""));

	public XmlElementLoader(Document3 document) {
		super(document);
		setRenderEnabled(false);
	}

	/**
	 * An exception on any page ends the loop and is logged, so later pages are not rendered.
	 */
	public void loadAll() {
		boolean flag = ContainerNode.abortFlag;
		try {
			Iterator it = model.pageIterator();
			while (it.hasNext()) {
				renderPage((Page) it.next());
				if (flag || flag)
					return;
			}

		} catch (Exception ex) {
			logger.error(decodeString(""), ex);
		}
	}

	public void loadElement(Element element) {
		setRenderEnabled(false);
		// The page is looked up before the children are processed but used only afterwards, for
		// rendering.
		Page page = model.findPageByName(element
				.getAttributeValue(decodeString("")));
		loadChildren(element);
		// Rendering runs with whatever flag loadChildren left, which is on if any reference failed
		// to resolve.
		renderPageAt(page, model.getWidth(), model.getHeight());
		setRenderEnabled(false);
	}

	/**
	 * Recurses depth-first, handling each child's own subtree before testing the child itself, so
	 * the deepest references are cached first; a null element is ignored.
	 */
	public void loadChildren(Element element) {
		boolean flag = ContainerNode.abortFlag;
		if (element == null)
			return;
		for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
			Element el = (Element) it.next();
			loadChildren(el);
			String name = el.getName();
			// Because && binds tighter than ||, a child matches either by its own name alone, or
			// by the parent's name together with a second child-name test or the abort flag.
			if (decodeString("").equalsIgnoreCase(name)
					|| element
							.getName()
							.equalsIgnoreCase(
									decodeString(""))
					&& (decodeString("").equalsIgnoreCase(name) || flag)) {
				String uidString = XmlAttributes.getUid(el);
				// A reference without a uid cannot be looked up, so rendering is switched on and
				// the element is skipped, unless abortFlag was set on entry.
				if (uidString == null || uidString.equals("")) {
					setRenderEnabled(true);
					if (!flag)
						continue;
				}
				DocumentStore store = model.getProject().getResourceStore();
				ImageResource resource = (ImageResource) store
						.findByUid(uidString);
				if (resource != null) {
					// Images are keyed by an attribute of the element, so a later element with the
					// same key replaces the earlier image.
					imageCache.put(el
							.getAttributeValue(decodeString("")),
							resource.getImage());
					if (flag) {
						setRenderEnabled(true);
						logger
								.error(decodeString(""));
					}
				} else {
					setRenderEnabled(true);
					logger
							.error(decodeString(""));
				}
				// With abortFlag set on entry, the walk stops after the first matching element.
				if (flag) {
					return;
				}
			}
		}

	}

	// Reverses the XOR obfuscation applied to string literals.
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int j = 0; j < i;) {
			int k = j;
			char c = ac[k];
			byte byte0;
			switch (j % 5) {
			case 0:
				byte0 = 126;
				break;

			case 1:
				byte0 = 27;
				break;

			case 2:
				byte0 = 30;
				break;

			case 3:
				byte0 = 101;
				break;

			default:
				byte0 = 30;
				break;
			}
			ac[k] = (char) (c ^ byte0);
			j++;
		}

		return new String(ac);
	}
}
