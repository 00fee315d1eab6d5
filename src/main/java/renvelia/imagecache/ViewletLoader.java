/*
 * Reads a viewlet XML stream into a Document3 made of Pages, turning each page's child elements
 * into items. load records the image map and store, then readRoot parses the XML with external
 * entities switched off and copies root attributes onto the document; many of these are read only
 * when LicenseManager2 reports no premium edition. readRoot then builds each page through
 * readItem, which hands every child element to readElement; readElement dispatches on the element
 * name to one reader per kind. Each reader builds an item from the element and the shared elements
 * map, attaches it to the page, and returns whether it was read. A page takes its cached image
 * only when all of its children were read, and an optional ProgressBar reports progress and can
 * cancel the load.
 */
package renvelia.imagecache;

import java.awt.Color;
import java.awt.Image;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import renvelia.audio.AudioItem;
import renvelia.audio2.AudioClip2;
import renvelia.command.CommandState;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.document.StringKeys;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.ImageBox;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.MotionClip;
import renvelia.diagram.node.TextEntry;
import renvelia.render.ImageItem;
import renvelia.render.ShapeItem;
import renvelia.render.SvgItem;
import renvelia.cell.shape.BaseShape;
import renvelia.cell.shape.EllipseShape;
import renvelia.cell.shape.PolygonShape;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.TextBlock;
import renvelia.license.LicenseManager2;
import renvelia.publish.QPublishedViewletInfo;
import qarbon.common.locale.LocaleManager;
import qarbon.common.document.DocumentStore;
import qarbon.common.util.ProgressBar;
import qarbon.common.xml.ColorParser;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlElements;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Implements StringKeys, so that interface's constants are in scope; the instance keeps its
 * context in fields that load and loadViewlet overwrite on each call.
 */
public class ViewletLoader implements StringKeys {
	/**
	 * Context passed to every item constructor; it holds the store, the document and the page
	 * being read under keys from decodeString, and a later put under the same key replaces the
	 * earlier entry.
	 */
	protected Map elements = new HashMap();
	/**
	 * Page images keyed by page key, set by load; when null, readItem sets no image on any page.
	 */
	protected Map images;
	/**
	 * The store cast in load; readRoot hands it the parsed XML, and registerClass forwards to it.
	 */
	protected ScreenshotProject container;
	/**
	 * Optional; when null, readRoot neither reports progress nor checks for cancellation.
	 */
	protected ProgressBar progress;

	/**
	 * Constructor ViewletLoader
	 */
	public ViewletLoader() {
		super();
	}

	/**
	 * Method setProgress
	 * 
	 * @param progressBar a ProgressBar
	 */
	public void setProgress(ProgressBar progressBar) {
		progress = progressBar;
	}

	/**
	 * Untyped entry point; any argument other than a ProgressBar or null throws
	 * ClassCastException.
	 */
	public void setContext(Object progressBar) { setProgress((ProgressBar) progressBar); }

	/**
	 * Method load
	 * 
	 * @param input an InputStream
	 * @param store a DocumentStore
	 * @param imageMap a Map
	 * @return a Document3, or null when loading was cancelled
	 */
	public Document3 load(InputStream input,
			DocumentStore store, Map imageMap) throws Exception {
		// Must be set before readRoot runs, since readItem looks up each page's image in this map.
		images = imageMap;
		// Puts the store in the shared context before any item constructor can look for it.
		elements.put(decodeString(""), store);
		// The cast throws ClassCastException when the store is not a ScreenshotProject.
		container = (ScreenshotProject) store;
		// Clears a static TextBlock flag before any item is built from the XML.
		TextBlock.setFallbackFlag(false);
		Document3 document = readRoot(input, store);

		// readRoot returns null on cancel, so this is skipped then; on success readRoot has
		// already cleared the flag.
		if (document != null) {
			document.setLoading(false);
		}

		return document;
	}

	/**
	 * Method readRoot
	 * 
	 * @param input an InputStream
	 * @param store a DocumentStore
	 * @return a Document3, or null when loading was cancelled
	 */
	@SuppressWarnings("unchecked")
	private Document3 readRoot(InputStream input,
			DocumentStore store) throws Exception {
		// Snapshot of the static stop flag taken once; the page loop below runs only while this
		// snapshot is zero.
		int noStop = AbstractProjectCodec.stopFlag;

		// Non-validating builder; the two features set next stop it from fetching external
		// entities named in the input.
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document xmlDocument = builder.build(input);
		Element root = xmlDocument.getRootElement();
		// The first attribute read becomes the constructor argument, with 0 as the fallback passed
		// to XmlAttributes.getInt.
		Document3 document = new Document3(
				XmlAttributes.getInt(root, decodeString(""), 0));
		// Stays true while pages are added and is cleared at the end of this method.
		document.setLoading(true);
		document.setName(root.getAttributeValue(decodeString("")));
		document.setWidth(XmlAttributes.getInt(root, decodeString(""), 0));
		document.setHeight(XmlAttributes.getInt(root, decodeString(""), 0));

		String created = root.getAttributeValue(decodeString(""));

		// Created and modified times are optional; when an attribute is absent, no setter is
		// called for it.
		if (created != null) {
			long createdTime = NumberParser.parseLong(created);
			document.setCreated(createdTime);
		}

		String modified = root.getAttributeValue(decodeString(""));
		if (modified != null) {
			long modifiedTime = NumberParser.parseLong(modified);
			document.setModified(modifiedTime);
		}

		document.setZoom(
				XmlAttributes.getFloat(root, decodeString(""), Document3.ZOOM_DEFAULT));
		document.setBackgroundColor(
				ColorParser.getColor(root, decodeString(""), null));
		document.setGridColor(
				ColorParser.getColor(root, decodeString(""), null));
		// readMetadata and readFooter accept a null element, so a missing child element is
		// skipped.
		Element child = root.getChild(decodeString(""));
		readMetadata(document, child);

		child = root.getChild(decodeString(""));

		if (child != null) {
			document.setDescription(child.getText());
		}

		document.setAuthor(root.getAttributeValue(decodeString("")));
		document.setSubject(root.getAttributeValue(decodeString("")));

		// Everything in this block runs only when LicenseManager2 reports no premium edition;
		// otherwise these setters are never called for this document.
		if (!LicenseManager2.isPremiumEdition()) {
			
			document.setCountry(LocaleManager
					.lookup(root.getAttributeValue(decodeString(""))));
			document.setRegion(root.getAttributeValue(decodeString(""), ""));
			document.setLanguageCode(root.getAttributeValue(decodeString(""), ""));
			document.setCharset(root.getAttributeValue(decodeString(""), ""));
			document.setPrintable(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setTemplate(root.getAttributeValue(decodeString("")));
			document.setSourceUrl(root.getAttributeValue(decodeString("")));
			// Page width and height fall back to the document width and height set above, so those
			// must be read first.
			document.setPageWidth(
					XmlAttributes.getInt(root, decodeString(""), document.getWidth()));
			document.setPageHeight(
					XmlAttributes.getInt(root, decodeString(""), document.getHeight()));
			document.setMargin(
					XmlAttributes.getInt(root, decodeString(""), 5));

			document.setShowGrid(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setStyleNames(root.getAttributeValue(decodeString(""), decodeString("")));
			document.setTheme(root.getAttributeValue(decodeString(""), ""));
			document.setSnapToGrid(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setCursorStyle(root.getAttributeValue(decodeString(""), ""));
			document.setTabIndex(
					XmlAttributes.getInt(root, decodeString(""), 0));

			document.setRulerVisible(
					XmlAttributes.getBoolean(root, decodeString(""), false));
			document.setGuidesVisible(XmlAttributes.getBoolean(root, decodeString(""), false));
			// The DPI fallback is the document's current DPI, so an absent attribute keeps the
			// value it already had.
			document.setDpi(
					XmlAttributes.getInt(root, decodeString(""), document.getDpi()));

			document.setAutoFit(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			// Both header and footer attribute values go through the store's resolve; an absent
			// attribute passes null to it.
			document.setHeaderResource(store.resolve(root
					.getAttributeValue(decodeString(""))));
			document.setFooterResource(store.resolve(root.getAttributeValue(decodeString(""))));

			document.setShowRulers(XmlAttributes.getBoolean(root, decodeString(""), false));
			document.setShowPageNumbers(XmlAttributes.getBoolean(root, decodeString(""),
					false));

			document.setShowFooter(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setAutoSave(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setCompact(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setReadOnly(XmlAttributes.getBoolean(root, decodeString(""), false));

			// Case-insensitive match against a fixed name; a missing attribute gives false,
			// because equalsIgnoreCase(null) returns false.
			document.setNoDefaults(decodeString("")
					.equalsIgnoreCase(root.getAttributeValue(decodeString(""))));
			document.setLocked(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			String mediaType = root.getAttributeValue(decodeString(""));
			document.setMediaType(AudioClip2.parseType(mediaType));
			document.setNoScroll(
					XmlAttributes.getBoolean(root, decodeString(""), false));

			document.setNoPrint(
					XmlAttributes.getBoolean(root, decodeString(""), false));
		}

		Element footer = root.getChild(decodeString(""));
		readFooter(document, footer);

		// Read in every edition, outside the license branch above.
		QPublishedViewletInfo publishInfo = new QPublishedViewletInfo();
		publishInfo.decode(root);
		document.setPublishInfo(publishInfo);

		// Registers the document before any page is read, so item constructors can find it in the
		// shared context.
		elements.put(decodeString(""), document);

		List pageElements = root.getChildren(decodeString(""));
		Iterator pageIterator = pageElements.iterator();

		// The progress maximum is the page count, and each page advances it by one before being
		// read.
		if (progress != null) {
			progress.setValue(0);
			progress.setMaximum(pageElements.size());
			progress.setIndeterminate(false);
		}

		// A cancel from the progress bar returns null and drops the partly built document; a
		// non-zero stop snapshot ends the loop but still returns the document.
		while (pageIterator.hasNext() && noStop == 0) {
			if (progress != null) {
				if (progress.isCancelled()) {
					return null;
				}

				progress.advance();
			}

			// Passing null as the key makes readItem take the key from the page element.
			Page page = readItem((Element) pageIterator.next(), document,
					null);
			document.addPage(page);

		}

		document.setLoading(false);
		// Hands the parsed JDOM document to the project only after all pages have been added.
		container.setXmlDocument(xmlDocument);

		return document;
	}

	/**
	 * Method registerClass
	 * 
	 * @param type A Class
	 */
	protected void registerClass(Class type) {
		// Forwards to the project stored by load.
		container.registerClass(type);
	}

	/**
	 * Method loadViewlet
	 * 
	 * @param element An Element
	 * @param project A ScreenshotProject
	 * @param key A String
	 * @return A Page
	 */
	public Page loadViewlet(Element element, ScreenshotProject project,
			String key) {
		// Reads one page element against the project's settings document instead of parsing a
		// stream; the project and its settings go into the shared context first.
		elements.put(decodeString(""), project);
		elements.put(decodeString(""), project.getSettings());

		// Unlike readRoot, the caller supplies the page key here.
		return readItem(element, project.getSettings(), key);
	}

	/**
	 * Method readItem
	 * 
	 * @param element An Element
	 * @param document A Document3
	 * @param key A String, or null to take it from the element
	 * @return A Page
	 */
	protected Page readItem(Element element, Document3 document,
			String key) {
		// Same snapshot as in readRoot; the child loop runs only while it is zero.
		int noStop = AbstractProjectCodec.stopFlag;
		// Starts true and is ANDed with each child's result, so a single unread child keeps the
		// page from getting its cached image.
		boolean allRead = true;

		// A null key is taken from the element's attribute, which may itself be null.
		if (key == null) {
			key = element.getAttributeValue(decodeString(""));
		}

		Page page = new Page(key);
		// The page stays in update mode while it is filled and leaves it just before it is
		// returned.
		page.setUpdating(true);
		// Makes this page the current one in the shared context so each child item can reach it.
		elements.put(decodeString(""), page);
		page.setName(element.getAttributeValue(decodeString("")));

		String value = element.getAttributeValue(decodeString(""));

		if (value != null) {
			long offset = NumberParser.parseLong(value);
			// The stored offset is divided by 25 and truncated to int; for example 1010 becomes
			// 40.
			page.setOffset((int) (offset / 25L));
		}

		value = element.getAttributeValue(decodeString(""));

		if (value != null) {
			Color color = ColorParser.parseColor(value);
			page.setColor(color);
		}

		// Every direct child is dispatched in document order, whatever its name.
		Iterator childIterator = element.getChildren().iterator();

		while (childIterator.hasNext() && noStop == 0) {
			boolean read = readElement((Element) childIterator.next(), page,
					document);

			if (noStop == 0) {
				allRead &= read;
			} else {
				CommandState.toggleFlag = !CommandState.toggleFlag;
			}
		}

		// the stored image is only used when every child element could be read
		if ((images != null) && allRead) {
			// Looks up the image by page key; a missing entry leaves the page without an image.
			Image image = (Image) images.get(key);

			if (image != null) {
				page.setImage(image);
			}
		}

		page.setCaption(element.getAttributeValue(decodeString("")));
		// Gets the whole page element after its typed children have been turned into items.
		page.setChildren(XmlElements.readAll(element));
		page.setUpdating(false);

		return page;
	}

	/**
	 * Method readElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @param document A Document3
	 * @return A boolean
	 */
	@SuppressWarnings("unchecked")
	protected boolean readElement(Element element, Page page,
			Document3 document) {
		// Names are compared case-insensitively in a fixed order and the first match wins; an
		// unknown name returns false, which also keeps the cached image off the page.
		String name = element.getName();

		if (decodeString("").equalsIgnoreCase(name)) {
			return readMessageElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readLinkElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readTextElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readLabelElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readFieldElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readChildElement(element, page, document);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readEffectElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readActionElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readBindingElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readEventElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readStyleElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readImageElement(element, page);
		} else if (decodeString("").equalsIgnoreCase(name)) {
			return readAttributesElement(element, page);
		}

		return false;
	}

	/**
	 * Method readAttributesElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readAttributesElement(Element element, Page page) {
		// Without premium edition an AudioItem is built and passed to notifyChanged, and the
		// method reports true while the stop flag is zero.
		if (!LicenseManager2.isPremiumEdition()) {
			page.notifyChanged(new AudioItem(element, elements));

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		// Reached under premium edition or with the stop flag set; an element with attributes
		// registers a class and reports false, and one with none reports true.
		if (!element.getAttributes().isEmpty()) {
			// The class is loaded by classForName on first use and cached in the static field; the
			// cached class is registered on every call.
			this.registerClass((attributeClass == null)
					? (attributeClass = classForName(decodeString(""))) : attributeClass);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Method readBindingElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readBindingElement(Element element, Page page) {
		// Without premium edition an ImageBox is built and added to the page style.
		if (!LicenseManager2.isPremiumEdition()) {
			ImageBox imageBox = new ImageBox(element, elements);
			page.getStyle().addItem(imageBox);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		// Reached under premium edition or with the stop flag set; registers the cached class and
		// reports false.
		this.registerClass((textClass == null)
				? (textClass = classForName(decodeString(""))) : textClass);
		return false;
	}

	/**
	 * Method readActionElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readActionElement(Element element, Page page) {
		// Needs neither premium nor enterprise edition, unlike the readers that check only
		// premium.
		if (!LicenseManager2.isPremiumEdition()
				&& !LicenseManager2.isEnterpriseEdition()) {
			TextEntry textEntry = new TextEntry(element, elements);
			page.getStyle().addItem(textEntry);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		// Reached under either edition or with the stop flag set; registers the cached class and
		// reports false.
		this.registerClass((bindingClass == null)
				? (bindingClass = classForName(decodeString(""))) : bindingClass);
		return false;
	}

	/**
	 * Method readEventElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readEventElement(Element element, Page page) {
		// Needs neither premium nor enterprise edition; adds a KeyItem to the page style.
		if (!LicenseManager2.isPremiumEdition()
				&& !LicenseManager2.isEnterpriseEdition()) {
			KeyItem keyItem = new KeyItem(element, elements);
			page.getStyle().addItem(keyItem);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		// Reached under either edition or with the stop flag set; registers the cached class and
		// reports false.
		this.registerClass((imageClass == null)
				? (imageClass = classForName(decodeString(""))) : imageClass);
		return false;
	}

	/**
	 * Method readStyleElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readStyleElement(Element element, Page page) {
		// Needs neither premium nor enterprise edition; adds a ChoiceBlock to the page style.
		if (!LicenseManager2.isPremiumEdition()
				&& !LicenseManager2.isEnterpriseEdition()) {
			ChoiceBlock choiceBlock = new ChoiceBlock(element, elements);
			page.getStyle().addItem(choiceBlock);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((actionClass == null)
				? (actionClass = classForName(decodeString(""))) : actionClass);
		return false;
	}

	/**
	 * Method readEffectElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readEffectElement(Element element, Page page) {
		// Needs neither premium nor enterprise edition; adds an EntityNode to the page style.
		if (!LicenseManager2.isPremiumEdition()
				&& !LicenseManager2.isEnterpriseEdition()) {
			EntityNode entityNode = new EntityNode(element, elements);
			page.getStyle().addItem(entityNode);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((eventClass == null)
				? (eventClass = classForName(decodeString(""))) : eventClass);
		return false;
	}

	/**
	 * Method readChildElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @param document A Document3
	 * @return A boolean
	 */
	protected boolean readChildElement(Element element, Page page,
			Document3 document) {
		// The type attribute picks the item class; a missing type matches neither name and falls
		// to the last branch.
		String type = element.getAttributeValue(decodeString(""));
		TextBlock textBlock = null;

		// The first two types build a ConnectorItem or GroupItem in any edition.
		if (decodeString("").equalsIgnoreCase(type)) {
			textBlock = new ConnectorItem(element, elements);
		} else if (decodeString("").equalsIgnoreCase(type)) {
			textBlock = new GroupItem(element, elements);
		} else {
			// Any other type builds a ResizableItem unless premium edition is on, in which case
			// only a class is registered.
			if (!LicenseManager2.isPremiumEdition()) {
				textBlock = new ResizableItem(element, elements);
			} else {
				this.registerClass((styleClass == null)
						? (styleClass = classForName(decodeString(""))) : styleClass);
			}
		}

		if (textBlock != null) {
			// The item is added under its key attribute, which may be null.
			page.addEntry(textBlock, element.getAttributeValue(decodeString("")));
			// In an encrypted document, connector and group items have both texts replaced by
			// fixed strings from decodeString.
			if (document.isEncrypted()
					&& ((textBlock instanceof ConnectorItem)
							|| (textBlock instanceof GroupItem))) {
				textBlock.setPrimaryText(decodeString(""));
				textBlock.setSecondaryText(decodeString(""));
			}

			return true;
		}

		// Reached only when premium edition blocked the ResizableItem branch.
		return false;
	}

	/**
	 * Method readTextElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readTextElement(Element element, Page page) {
		// Without premium edition an EllipseShape is added under the element's key attribute.
		if (!LicenseManager2.isPremiumEdition()) {
			String key = element.getAttributeValue(decodeString(""));
			page.addEntry(new EllipseShape(element, elements), key);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((fieldClass == null)
				? (fieldClass = classForName(decodeString(""))) : fieldClass);
		return false;
	}

	/**
	 * Method readFieldElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readFieldElement(Element element, Page page) {
		// Without premium edition a PolygonShape is added under the element's key attribute.
		if (!LicenseManager2.isPremiumEdition()) {
			String key = element.getAttributeValue(decodeString(""));
			page.addEntry(new PolygonShape(element, elements), key);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((labelClass == null)
				? (labelClass = classForName(decodeString(""))) : labelClass);
		return false;
	}

	/**
	 * Method readLabelElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readLabelElement(Element element, Page page) {
		// Without premium edition a BaseShape is added under the element's key attribute.
		if (!LicenseManager2.isPremiumEdition()) {
			String key = element.getAttributeValue(decodeString(""));
			page.addEntry(new BaseShape(element, elements), key);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((linkClass == null)
				? (linkClass = classForName(decodeString(""))) : linkClass);
		return false;
	}

	/**
	 * Method readLinkElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readLinkElement(Element element, Page page) {
		// Has no license check and returns true in every case; the link is added at the page's own
		// index.
		MotionClip motionClip = new MotionClip(element, elements);
		page.addLink(motionClip, page.getIndex());

		return true;
	}

	/**
	 * Method readMessageElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readMessageElement(Element element, Page page) {
		// Snapshot of the stop flag; it decides both the console messages and whether the method
		// returns early.
		int noStop = AbstractProjectCodec.stopFlag;
		String type = element.getAttributeValue(decodeString(""));

		// A matching type builds an ImageItem and places it first in the page's items; an image
		// that did not load is not added, yet the method still reports true while the flag is
		// zero.
		if (decodeString("").equalsIgnoreCase(type)) {
			ImageItem imageItem = new ImageItem(element, elements);

			if (imageItem.isLoaded()) {
				page.addItemAt(imageItem, 0);

				if (noStop != 0) {
					System.out.println(decodeString(""));
				}
			} else {
				System.out.println(decodeString(""));
			}

			if (noStop == 0) {
				return true;
			}
		}

		// Other types, or the image path with the stop flag set, fall through to a ShapeItem that
		// is added only when it has a source.
		if (!LicenseManager2.isPremiumEdition()) {
			String key = element.getAttributeValue(decodeString(""));
			ShapeItem shapeItem = new ShapeItem(element, elements);

			if (shapeItem.hasSource()) {
				page.addEntry(shapeItem, key);

				if (noStop != 0) {
					System.out.println(decodeString(""));
				}
			} else {
				System.out.println(decodeString(""));
			}

			if (noStop == 0) {
				return true;
			}
		}

		// Reached under premium edition or with the stop flag set; registers the cached class and
		// reports false.
		this.registerClass((messageClass == null)
				? (messageClass = classForName(decodeString(""))) : messageClass);
		return false;
	}

	/**
	 * Method readImageElement
	 * 
	 * @param element An Element
	 * @param page A Page
	 * @return A boolean
	 */
	protected boolean readImageElement(Element element, Page page) {
		// Without premium edition an SvgItem is added under the element's key attribute.
		if (!LicenseManager2.isPremiumEdition()) {
			String key = element.getAttributeValue(decodeString(""));
			page.addEntry(new SvgItem(element, elements), key);

			if (AbstractProjectCodec.stopFlag == 0) {
				return true;
			}
		}

		this.registerClass((effectClass == null)
				? (effectClass = classForName(decodeString(""))) : effectClass);
		return false;
	}

	/**
	 * Method readMetadata
	 * 
	 * @param document A Document3
	 * @param element An Element, may be null
	 */
	protected void readMetadata(Document3 document, Element element) {
		// Six attribute values are passed to setMetaValues in a fixed order, and absent attributes
		// pass null.
		if (element != null) {
			document.setMetaValues(
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")));
		}
	}

	/**
	 * Method readFooter
	 * 
	 * @param document A Document3
	 * @param element An Element, may be null
	 */
	protected void readFooter(Document3 document, Element element) {
		// Same pattern as readMetadata: six attribute values in a fixed order, null for any that
		// are absent.
		if (element != null) {
			document.setFooterValues(
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")),
					element.getAttributeValue(decodeString("")));
		}
	}

	/**
	 * Method classForName
	 * 
	 * @param name A String
	 * @return A Class
	 */
	static Class classForName(String name) {
		Class found;

		try {
			// A missing class becomes NoClassDefFoundError with the original exception as its
			// cause, so callers handle no checked exception.
			found = Class.forName(name);
		} catch (ClassNotFoundException notFound) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFound);
		}

		return found;
	}

	/**
	 * Static caches for classForName results, shared by all loader instances and filled on first
	 * use; two threads racing here get the same Class object from the same loader.
	 */
	static Class attributeClass;

	static Class textClass;

	static Class bindingClass;

	static Class imageClass;

	static Class actionClass;

	static Class eventClass;

	static Class styleClass;

	static Class fieldClass;

	static Class labelClass;

	static Class linkClass;

	static Class messageClass;

	static Class effectClass;

	// XORs each character with a key repeating every five characters
	private static String decodeString(String value) {
		// Each output character depends only on its input character and its index, so the output
		// has the same length as the input, and applying the method twice returns the input.
		char chars[] = value.toCharArray();

		for (int index = 0; index < chars.length; index++) {

			// For example, index 7 gives 7 % 5 = 2, so that character is XORed with the third key
			// character.
			switch (index % 5) {
				case 0:
					chars[index] = (char)(chars[index]^'q');
					break;
				case 1:
					chars[index] = (char)(chars[index]^'S');
					break;
				case 2:
					chars[index] = (char)(chars[index]^'\b');
					break;
				case 3:
					chars[index] = (char)(chars[index]^'\025');
					break;
				default:
					chars[index] = (char)(chars[index]^'n');
			}
		}

		String ret = new String(chars);
		return ret;
	}
}
